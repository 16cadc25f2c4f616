/*
 * Keeps one shared Retrofit ApiService with Gson conversion, and rebuilds it each time apiBaseUrl
 * is assigned.
 */
package com.example.ssstream

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base URL of the account and licence server. The default is this machine, where the stand-in of
 * stubs/ApiServer.java listens; setting it points apiService at another server.
 */
var apiBaseUrl: String = "http://127.0.0.1:8080/"
    set(value) {
        field = value
        // Code that still holds the previous instance keeps using the old server; only later reads
        // of apiService see the new one.
        apiService = createApiService(value)
    }

var apiService: ApiService = createApiService(apiBaseUrl)
    private set

private fun createApiService(baseUrl: String): ApiService = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(ApiService::class.java)
