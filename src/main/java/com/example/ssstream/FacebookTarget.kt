/*
 * Immutable value pairing a Facebook target's name and id with an optional token and a page flag.
 */
package com.example.ssstream

data class FacebookTarget(
    val name: String,
    val id: String,
    val accessToken: String?,
    val isPage: Boolean
)
