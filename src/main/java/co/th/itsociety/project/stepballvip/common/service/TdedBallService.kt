/*
 * Declares Retrofit POST endpoints resolved against the client's base URL, each returning the
 * ResponseAPI wrapper. Config and Single send a caller-built raw body; Date and Live send none.
 */
package co.th.itsociety.project.stepballvip.common.service

import co.th.itsociety.project.stepballvip.common.models.ResponseAPI

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TdedBallService {
    @POST("Config")
    fun getAPIConfig(@Body requestBody:RequestBody): Call<ResponseAPI>
    @POST("Date")
    fun getAPIDate(): Call<ResponseAPI>
    @POST("Single")
    fun getAPISingle(@Body requestBody:RequestBody): Call<ResponseAPI>
    @POST("Live")
    fun getAPILive(): Call<ResponseAPI>
}
