/*
 * Declares the Retrofit endpoints for consumer authentication, session creation and revocation,
 * user sign-up and phone verification. Each endpoint returns an RxJava 1 Observable that performs
 * the HTTP call once subscribed. AuthRepository obtains the implementation through
 * APIServiceFactory and is the caller shown here. Every endpoint except authenticateConsumer
 * declares the same fixed Authorization, language and role headers, and the two phone endpoints
 * also add a session token header.
 */
package com.talnezo.data.api.account.login

import com.talnezo.data.api.auth.AuthRequest
import com.talnezo.data.api.auth.AuthResponse
import com.talnezo.data.api.auth.AuthUserRqt
import com.talnezo.data.api.auth.AuthUserRsp
import com.talnezo.data.api.auth.RevokeSessionRequest
import com.talnezo.data.api.auth.SessionResponse
import com.talnezo.data.api.auth.SignUpRequest
import com.talnezo.data.api.auth.SocialSignUpRequest
import com.talnezo.data.api.auth.UserSocialRequest
import com.talnezo.data.api.auth.VerifyPhoneCodeRequest
import com.talnezo.data.api.base.avatar.SessionRequest

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

interface AuthApi {
    /**
     * Unlike every other endpoint here it declares no extra headers, and the repository sends it a
     * default AuthRequest.
     */
    @POST("consumers/auth")
    fun authenticateConsumer(@Body request: AuthRequest): Observable<AuthResponse>

    /**
     * createSessionByRefresh, createSessionBySocial and createSessionByEmail all post to the same
     * sessions path with identical headers, so only the body type sent tells them apart in the
     * request.
     */
    @POST("sessions")
    @Headers("Authorization: required", "X-BDT-language: required", "X-TalneZo-Role: client")
    fun createSessionByRefresh(@Body request: SessionRequest): Observable<SessionResponse>

    @POST("sessions")
    @Headers("Authorization: required", "X-BDT-language: required", "X-TalneZo-Role: client")
    fun createSessionBySocial(@Body request: UserSocialRequest): Observable<SessionResponse>

    @POST("sessions")
    @Headers("Authorization: required", "X-BDT-language: required", "X-TalneZo-Role: client")
    fun createSessionByEmail(@Body request: AuthUserRqt): Observable<SessionResponse>

    /**
     * Observable<Void> carries no usable value; callers only learn whether the call succeeded or
     * failed.
     */
    @POST("sessions/revoke")
    @Headers("Authorization: required", "X-BDT-language: required", "X-TalneZo-Role: client")
    fun revokeSession(@Body request: RevokeSessionRequest): Observable<Void>

    @POST("users")
    @Headers("Authorization: required", "X-BDT-language: required", "X-TalneZo-Role: client")
    fun createUser(@Body request: SignUpRequest): Observable<AuthUserRsp>

    @POST("users")
    @Headers("Authorization: required", "X-BDT-language: required", "X-TalneZo-Role: client")
    fun createSocialUser(@Body request: SocialSignUpRequest): Observable<AuthUserRsp>

    @POST("users/send_phone_code")
    @Headers(
        "Authorization: required",
        "X-TalneZo-Session-Token: required",
        "X-BDT-language: required", "X-TalneZo-Role: client"
    )
    /**
     * No body is sent; the request carries only the headers above, including the session token.
     */
    fun sendPhoneCode(): Observable<Void>

    @POST("users/validate_phone_code")
    @Headers(
        "Authorization: required",
        "X-TalneZo-Session-Token: required",
        "X-BDT-language: required", "X-TalneZo-Role: client"
    )
    fun validatePhoneCode(@Body request: VerifyPhoneCodeRequest): Observable<AuthUserRsp>
}
