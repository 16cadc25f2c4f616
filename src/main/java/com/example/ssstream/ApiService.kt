/*
 * Declares the Retrofit endpoints for account registration, login and status checks as
 * form-encoded POSTs; every call carries a hardware_id and returns the raw Response wrapping
 * AuthResponse, so callers check the HTTP code before reading the body.
 */
package com.example.ssstream

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("api/register.php")
    suspend fun register(
        @Field("name") name: String,
        @Field("channel_name") channelName: String,
        @Field("whatsapp") whatsapp: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("hardware_id") hardwareId: String
    ): Response<AuthResponse>

    @FormUrlEncoded
    @POST("api/login.php")
    suspend fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("hardware_id") hardwareId: String
    ): Response<AuthResponse>

    /**
     * Sends only the hardware_id, with no email or password.
     */
    @FormUrlEncoded
    @POST("api/check_status.php")
    suspend fun checkStatus(
        @Field("hardware_id") hardwareId: String
    ): Response<AuthResponse>
}
