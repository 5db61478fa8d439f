/*
 * Declares the app's HTTP API as a Retrofit interface: login and token refresh, sign-up,
 * dashboards, device and notification calls, customers, governments and their centers, products,
 * sale bills, customer accounts, app version and password reset. Each method returns a Call that
 * the caller runs itself, and most take the Authorization header value as their first argument.
 * The nested Fetcher lazily builds one implementation on top of an OkHttp client. Every caller
 * shares that client, which runs at most one queued request at a time, so callers must get the
 * service from Fetcher.getInstance before calling any endpoint.
 */
package com.obrelia.raseed.model.Api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrelia.raseed.model.Api.ApiEntities.ApiBooleanResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCollectedSaleBillSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerAccountSearchModel;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerEndBalanceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomerSearchResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiCustomersResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiDashboardResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiPayBillResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiProductResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSaleBillResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSaleBillesResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiSignupResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiUserDeviceResponse;
import com.obrelia.raseed.model.Api.ApiEntities.UserNotificationResponse;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.Entities.CustomerAccountRequestSearchModel;
import com.obrelia.raseed.model.Entities.CustomerEndBalanceRequestSearchModel;
import com.obrelia.raseed.model.Entities.GovernmentCentersModel;
import com.obrelia.raseed.model.Entities.GovernmentModel;
import com.obrelia.raseed.model.Entities.PayBillModel;
import com.obrelia.raseed.model.Entities.SaleBillModel;
import com.obrelia.raseed.model.Entities.SearchModel;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Utilities.DateDeserializer;
import com.obrelia.raseed.model.Utilities.Utilities;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

// End Point  ::::::: User
// EndPoint  ::::::: Customer
// EndPoint ::::::::  Product
// EndPoint ::::::::  SaleBill
public interface Service {

    /**
     * Passed to Retrofit as the base URL, so every relative path below resolves against it.
     * Retrofit rejects a base URL that does not end with a slash.
     */
    String BASE_URL = Utilities.BASE_URL;

    ///////////////////////////////////////////////////////////////////////////
    //region -USER BLOCK

    //use to login user
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("oauth2/authorize")
    Call<ApiLoginResponse> login(@Field("username") String userName, @Field("password") String password);

    /**
     * Sends the refresh token as the form field "token" and gets back the same response type as
     * login, so the caller can read the renewed tokens the same way.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("oauth2/refresh")
    Call<ApiLoginResponse> refreshToken(@Field("token") String refreshToken);

    //use to sign up user
    @Headers("Content-Type: application/json")
    @POST("user/registration")
    Call<ApiSignupResponse> signUp(@Body UserModel userModel);

    /**
     * The authKey string is sent exactly as given in the Authorization header, so any prefix the
     * server expects must already be part of it.
     */
    @GET("user/getDashboard")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboard(@Header("Authorization") String authKey);

    /**
     * customerId is placed into the path. Retrofit throws IllegalArgumentException when a path
     * value is null, so callers must pass a real id.
     */
    @GET("user/getDashboard/{customerId}")
    @Headers("Accept: application/json")
    Call<ApiDashboardResponse> getDashboardCustomer(@Header("Authorization") String authKey, @Path("customerId") Integer customerId);

    /**
     * The UserDevice object is turned into the JSON request body by the Gson converter set up in
     * Fetcher.
     */
    @Headers("Content-Type: application/json")
    @POST("user/userDevice/save")
    Call<ApiUserDeviceResponse> saveUserDevice(@Header("Authorization") String authKey, @Body UserDevice userDevice);

    @GET("user/notification/unReadlist")
    @Headers("Content-Type: application/json")
    Call<UserNotificationResponse> getUserNotifications(@Header("Authorization") String authKey);


    ///////////////////////////////////////////////////////////////////////////
    //endregion
    //
    //region -CUSTOMER BLOCK

    @GET("customer/list")
    @Headers("Accept: application/json")
    Call<ApiCustomersResponse> getCustomers(@Header("Authorization") String authKey);

    /**
     * An overload of getCustomerEndBalances. This one POSTs a search model to customer/search and
     * returns a search response. The one below takes no body and GETs customer/endBalances. Java
     * picks between them by the argument count.
     */
    @Headers("Accept: application/json")
    @POST("customer/search")
    Call<ApiCustomerSearchResponse> getCustomerEndBalances(@Header("Authorization") String authKey, @Body CustomerEndBalanceRequestSearchModel searchModel);


    /**
     * The no-body overload, returning the end-balance response type rather than the search one.
     */
    @GET("customer/endBalances")
    @Headers("Accept: application/json")
    Call<ApiCustomerEndBalanceResponse> getCustomerEndBalances(@Header("Authorization") String authKey);

    /**
     * Uses the same path as getGovernmentCenters but sends no GovernmentId query parameter.
     */
    @GET("governmentCenter/listByGovernment")
    @Headers("Accept: application/json")
    Call<List<GovernmentCentersModel>> getAllGovernmentCenters(@Header("Authorization") String authKey);

    @GET("governmentCenter/listByGovernment")
    @Headers("Accept: application/json")
    Call<List<GovernmentCentersModel>> getGovernmentCenters(@Header("Authorization") String authKey, @Query("GovernmentId") Integer GovernmentId);

    /**
     * The JSON array is deserialized straight into a List, with no wrapper response object.
     */
    @GET("government/list")
    @Headers("Accept: application/json")
    Call<List<GovernmentModel>> getGovernments(@Header("Authorization") String authKey);

    ///////////////////////////////////////////////////////////////////////////
    //endregion
    //
    //region -PRODUCT BLOCK

    @GET("product/list")
    @Headers("Content-Type: application/json")
    Call<ApiProductResponse> getProducts(@Header("Authorization") String authKey);

    ///////////////////////////////////////////////////////////////////////////
    //endregion
    //
    //region -SALEBILL BLOCK


    @Headers("Accept: application/json")
    @POST("saleBill/save")
    Call<ApiSaleBillResponse> saveSaleBill(@Header("Authorization") String authKey, @Body SaleBillModel saleBillModel);

    /**
     * The id is substituted into the path. A null id throws before any request is sent.
     */
    @GET("saleBill/get/{id}")
    @Headers("Accept: application/json")
    Call<ApiSaleBillResponse> getSaleBill(@Header("Authorization") String authKey, @Path("id") Integer id);


    /**
     * The delete is a POST with the id in the path and no request body. The outcome comes back as
     * an ApiBooleanResponse.
     */
    @Headers("Accept: application/json")
    @POST("saleBill/delete/{id}")
    Call<ApiBooleanResponse> deleteSaleBill(@Header("Authorization") String authKey, @Path("id") Integer id);

    /**
     * Takes the same SearchModel type as getCollectedSaleBill, but posts to saleBill/search and
     * returns the list response type.
     */
    @Headers("Content-Type: application/json")
    @POST("saleBill/search")
    Call<ApiSaleBillesResponse> getSaleBills(@Header("Authorization") String authKey, @Body SearchModel searchModel);

    /**
     * Reuses the SearchModel request type but posts to saleBill/report and returns the
     * collected-sale-bill model.
     */
    @Headers("Content-Type: application/json")
    @POST("saleBill/report")
    Call<ApiCollectedSaleBillSearchModel> getCollectedSaleBill(@Header("Authorization") String authKey, @Body SearchModel searchModel);


    ///////////////////////////////////////////////////////////////////////////
    //endregion
    //
    //region -CUSTOMERACCOUNT BLOCK

    @Headers("Accept: application/json")
    @POST("customerAccount/pay")
    Call<ApiPayBillResponse> payBill(@Header("Authorization") String authKey, @Body PayBillModel payBillModel);

    /**
     * Shares its request type with getCollectedCustomerAccounts. Only the endpoint and the
     * response type differ.
     */
    @Headers("Content-Type: application/json")
    @POST("customerAccount/search")
    Call<ApiCustomerAccountSearchModel> getCustomerAccounts(@Header("Authorization") String authKey, @Body CustomerAccountRequestSearchModel searchModel);

    /**
     * Same body type as getCustomerAccounts, sent to customerAccount/collectedList.
     */
    @Headers("Content-Type: application/json")
    @POST("customerAccount/collectedList")
    Call<ApiCollectedCustomerAccountSearchModel> getCollectedCustomerAccounts(@Header("Authorization") String authKey, @Body CustomerAccountRequestSearchModel searchModel);

    /**
     * Deletes by path id through a POST with no body, returning an ApiBooleanResponse like
     * deleteSaleBill.
     */
    @Headers("Accept: application/json")
    @POST("customerAccount/delete/{id}")
    Call<ApiBooleanResponse> deleteCustomerAccount(@Header("Authorization") String authKey, @Path("id") Integer id);


    ///////////////////////////////////////////////////////////////////////////
    //endregion
    //
    //region -AppVersion BLOCK

    @GET("appVersion/get/current")
    Call<AppVersionModel> getCurrentAppVersion();

    ///////////////////////////////////////////////////////////////////////////
    //endregion
    //
    //region -ForgetPassword BLOCK

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("user/findUsername")
    Call<ApiBooleanResponse> findUsername(@Field("username") String userName);

    /**
     * Sends the username and the new password as form fields, with no Authorization header.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("user/forgetPassword/changePassword")
    Call<ApiBooleanResponse> forgetPassword(@Field("username") String username, @Field("newPassword") String newPassword);

    //endregion

    ///////////////////////////////////////////////////////////////////////////
    //region -CLASS FETCHER
    class Fetcher {

        /**
         * Holds the one Service built by getInstance. It is null until the first call.
         */
        private static Service service;

        /**
         * Builds the client, converters and Retrofit instance on the first call. Later calls skip
         * all of that and return the cached service.
         */
        public static Service getInstance() {

            if (service == null) {

                // Passes every request on unchanged
                Interceptor interceptor = new Interceptor() {
                    // Rebuilds the outgoing request through its builder without changing anything,
                    // then forwards it down the chain.
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {

                        //get the original request
                        Request request = chain.request();

                        Request.Builder builder = request.newBuilder();

                        request = builder.build();

                        // Hands the request to the next interceptor and returns whatever response
                        // comes back up the chain.
                        return chain.proceed(request);
                    }
                };

                // Dispatcher that runs at most one request at a time.
                Dispatcher dispatcher = new Dispatcher();
                // OkHttp applies this limit to calls started with enqueue. With a limit of 1,
                // asynchronous calls run one after another and the rest wait in the queue. Calls
                // made with execute bypass this limit.
                dispatcher.setMaxRequests(1);

                //HttpLoggingInterceptor
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // BASIC logs only the request line and the response status, size and time, without
                // headers or bodies.
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
                // Create an OkHttpClient object for the TimeOut time.

                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                // Application interceptors run in the order they are added. The pass-through
                // interceptor therefore runs before the logging interceptor added further down.
                httpClient.interceptors().add(interceptor);

                // Connect, write and read each get their own 240-second timeout. A slow call can
                // wait up to four minutes at each stage before failing with an IOException.
                // Passing a null cache keeps HTTP response caching off.
                httpClient.dispatcher(dispatcher)
                        .connectTimeout(240, TimeUnit.SECONDS)
                        .writeTimeout(240, TimeUnit.SECONDS)
                        .readTimeout(240, TimeUnit.SECONDS)
                        .cache(null);

                // add logging as last interceptor
                httpClient.addInterceptor(logging);

                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();


                // Create a Retrofit object that can get JSON data from the API URL using Gson.
                Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).setLenient().create())).baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).client(httpClient.build()).build();
                // Create the service implementation from the Retrofit object.
                service = retrofit.create(Service.class);
            }
            // Returns the cached instance on every call after the first.
            return service;
        }

    }
    //endregion
}
