/*
 * Holds the decoded server reply, where name and channel may be absent.
 */
package com.example.ssstream

data class AuthResponse(
    val status: String,
    val name: String? = null,
    val channel: String? = null
)
