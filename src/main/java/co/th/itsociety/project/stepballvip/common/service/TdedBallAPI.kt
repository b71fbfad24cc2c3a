/*
 * Wraps the four POST endpoints of TdedBallService in callback functions that return typed lists.
 * Each method builds a new Retrofit client for the given base URL, queues the call asynchronously
 * and returns at once. The ResponseAPI wrapper is unpacked only when the HTTP code is 200, the
 * body is present and Status is true. In that case OBJ is turned back into JSON and parsed into
 * the requested list type. Every other outcome, including transport failure, passes an empty list,
 * so callers cannot tell an error from an empty result.
 */
package co.th.itsociety.project.stepballvip.common.service

import co.th.itsociety.project.stepballvip.common.models.ResponseAPI
import co.th.itsociety.project.stepballvip.common.models.TdedBallConfig
import co.th.itsociety.project.stepballvip.common.models.TdedBallLive
import co.th.itsociety.project.stepballvip.common.models.TdedBallSingle
import co.th.itsociety.project.stepballvip.helper.ApplicationConfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TdedBallAPI {
    fun getAPIConfig(_baseurl:String,_json:String, callback:(List<TdedBallConfig>)->Unit){
        // The caller's JSON string is sent unchanged as the request body, with the media type
        // taken from ApplicationConfig; this method does not check it.
        val formBody = RequestBody.create(MediaType.parse(ApplicationConfig.applicationJson), _json)
        // Retrofit's baseUrl rejects a URL whose path does not end in "/", and the relative path
        // "Config" is resolved against it; for example, a base ending in api/ reaches api/Config.
        val retrofit = Retrofit.Builder()
            .baseUrl(_baseurl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service:TdedBallService = retrofit.create(TdedBallService::class.java)
        // enqueue runs the request in the background, so the callback fires later and exactly one
        // of onResponse or onFailure is used.
        service.getAPIConfig(formBody).enqueue(object : Callback<ResponseAPI> {
            override fun onResponse(call: Call<ResponseAPI>, response: Response<ResponseAPI>) {
                // Only 200 counts as success; other 2xx codes such as 204 fall through to the
                // empty list.
                if(response.code() == 200 && response.body() != null)
                {
                    val obj_list = response.body()!!
                    if(obj_list.Status)
                    {
                        // OBJ was read by Gson without a concrete element type, so it is written
                        // back to JSON and parsed again to get typed objects.
                        val jobj = Gson().toJson(obj_list.OBJ)
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // would otherwise be erased at runtime.
                        val listType = object : TypeToken<List<TdedBallConfig>>() {}.type
                        val res = Gson().fromJson<List<TdedBallConfig>>(jobj, listType)
                        callback(res)
                    }
                    else callback(listOf())
                }
                else callback(listOf())
            }
            // Network errors and body conversion errors land here; the Throwable is dropped and
            // only an empty list is reported.
            override fun onFailure(call: Call<ResponseAPI>, t: Throwable) {
                callback(listOf())
            }
        })

    }
    /**
     * Same flow as getAPIConfig, but the request carries no body and the result is parsed as a
     * list of strings.
     */
    fun getAPIDate(_baseurl:String, callback:(List<String>)->Unit){
        val retrofit = Retrofit.Builder()
            .baseUrl(_baseurl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service:TdedBallService = retrofit.create(TdedBallService::class.java)
        service.getAPIDate().enqueue(object : Callback<ResponseAPI> {
            override fun onResponse(call: Call<ResponseAPI>, response: Response<ResponseAPI>) {
                if(response.code() == 200 && response.body() != null)
                {
                    val obj_list = response.body()!!
                    if(obj_list.Status)
                    {
                        val jobj = Gson().toJson(obj_list.OBJ)
                        val listType = object : TypeToken<List<String>>() {}.type
                        val res = Gson().fromJson<List<String>>(jobj, listType)
                        callback(res)
                    }
                    else callback(listOf())
                }
                else callback(listOf())
            }
            override fun onFailure(call: Call<ResponseAPI>, t: Throwable) {
                callback(listOf())
            }
        })
    }
    /**
     * Same flow as getAPIConfig against the Single endpoint, parsing OBJ into TdedBallSingle
     * items.
     */
    fun getAPISingle(_baseurl:String,_json:String, callback:(List<TdedBallSingle>)->Unit){
        val formBody = RequestBody.create(MediaType.parse(ApplicationConfig.applicationJson), _json)
        val retrofit = Retrofit.Builder()
            .baseUrl(_baseurl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service:TdedBallService = retrofit.create(TdedBallService::class.java)
        service.getAPISingle(formBody).enqueue(object : Callback<ResponseAPI> {
            override fun onResponse(call: Call<ResponseAPI>, response: Response<ResponseAPI>) {
                if(response.code() == 200 && response.body() != null)
                {
                    val obj_list = response.body()!!
                    if(obj_list.Status)
                    {
                        val jobj = Gson().toJson(obj_list.OBJ)
                        val listType = object : TypeToken<List<TdedBallSingle>>() {}.type
                        val res = Gson().fromJson<List<TdedBallSingle>>(jobj, listType)
                        callback(res)
                    }
                    else callback(listOf())
                }
                else callback(listOf())
            }
            override fun onFailure(call: Call<ResponseAPI>, t: Throwable) {
                callback(listOf())
            }
        })
    }
    /**
     * Same flow as getAPIDate against the Live endpoint with no request body, parsing OBJ into
     * TdedBallLive items.
     */
    fun getAPILive(_baseurl:String, callback:(List<TdedBallLive>)->Unit){
        val retrofit = Retrofit.Builder()
            .baseUrl(_baseurl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service:TdedBallService = retrofit.create(TdedBallService::class.java)
        service.getAPILive().enqueue(object : Callback<ResponseAPI> {
            override fun onResponse(call: Call<ResponseAPI>, response: Response<ResponseAPI>) {
                if(response.code() == 200 && response.body() != null)
                {
                    val obj_list = response.body()!!
                    if(obj_list.Status)
                    {
                        val jobj = Gson().toJson(obj_list.OBJ)
                        val listType = object : TypeToken<List<TdedBallLive>>() {}.type
                        val res = Gson().fromJson<List<TdedBallLive>>(jobj, listType)
                        callback(res)
                    }
                    else callback(listOf())
                }
                else callback(listOf())
            }
            override fun onFailure(call: Call<ResponseAPI>, t: Throwable) {
                callback(listOf())
            }
        })
    }
}
