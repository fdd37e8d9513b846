/*
 * Turns AuthApi calls into callback-style operations: each public method builds a request body,
 * runs the call and maps the response to a Session, a User or response attributes for the caller's
 * SingleSubscriber. Except for authenticateConsumer, responses go through an AuthRetrySubscriber
 * whose onTokenRefreshed calls the same public method again with the original arguments and
 * subscriber, so the request is rebuilt and sent anew. Only the email and social sign-ins store
 * the new Session in the AuthManager singleton, and they do so before notifying the caller.
 * signInWithCommand only unpacks Credentials and delegates to signInWithEmail.
 */
package com.talnezo.data.api.account.login

import android.content.Context

import com.talnezo.util.Base64Util
import com.talnezo.data.api.APIServiceFactory
import com.talnezo.data.api.auth.AuthRequest
import com.talnezo.data.api.auth.AuthResponse
import com.talnezo.data.api.auth.AuthResponseAttributes
import com.talnezo.data.api.auth.AuthUserRqt
import com.talnezo.data.api.auth.AuthUserRsp
import com.talnezo.data.api.auth.RevokeSessionRequest
import com.talnezo.data.api.auth.SessionResponse
import com.talnezo.data.api.auth.SignUpRequest
import com.talnezo.data.api.auth.SocialSignUpRequest
import com.talnezo.data.api.auth.UserSocialRequest
import com.talnezo.data.api.auth.VerifyPhoneCodeRequest
import com.talnezo.data.api.base.ApiSubscriber
import com.talnezo.data.api.base.AuthRetrySubscriber
import com.talnezo.data.api.base.avatar.SessionRequest
import com.talnezo.data.model.RegistrationForm
import com.talnezo.data.model.Session
import com.talnezo.data.model.User
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.sign.event.Credentials
import com.talnezo.ui.sign.event.SocialAccount

import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Every call here subscribes on the IO scheduler and observes on the main thread, so the callbacks
 * passed in always run on the main thread. Only onSuccess or onError is forwarded to the caller's
 * subscriber; onCompleted is never called from this class.
 */
class AuthRepository(context: Context) {
    /**
     * Built once per repository from the given context; the constructor parameter is not kept as a
     * property of this class.
     */
    private val api = APIServiceFactory.create(context, AuthApi::class.java)

    /**
     * Sends a default AuthRequest and hands back only the nested attributes. Failures reach the
     * Runnable instead of subscriber.onError, because UserInfoCallback is used rather than an
     * AuthRetrySubscriber, and it overrides no onTokenRefreshed.
     */
    fun authenticateConsumer(subscriber: SingleSubscriber<AuthResponseAttributes>, onError: Runnable) {
        api.authenticateConsumer(AuthRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserInfoCallback(subscriber, onError))
    }

    fun signInWithCommand(cmdHandleBD: Credentials, subscriber: SingleSubscriber<Session>) {
        // Credentials carry the password Base64-encoded; it is decoded once here, so a retry
        // inside signInWithEmail resends the already decoded value without decoding again.
        val password = Base64Util.decodeBase64(cmdHandleBD.password)
        val email = cmdHandleBD.login
        signInWithEmail(email, password, subscriber)
    }

    fun signInWithSocial(cmdHandleSocial: SocialAccount, subscriber: SingleSubscriber<Session>) {
        val providerName: String = cmdHandleSocial.providerName
        val token: String = cmdHandleSocial.token
        // The body is built only from the account's provider name and token.
        api.createSessionBySocial(
            UserSocialRequest(
                providerName,
                token
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AuthRetrySubscriber<SessionResponse>() {
                override fun onSuccess(rsp: SessionResponse) {
                    val session = Session.fromResponse(rsp.data)
                    // Saving before calling onSuccess lets the subscriber read the new session
                    // from AuthManager right away.
                    AuthManager.getInstance().saveSession(session)
                    subscriber.onSuccess(session)
                }

                override fun onUnknownError(e: Throwable) {
                    subscriber.onError(e)
                }

                override fun onTokenRefreshed() {
                    // Re-enters this method with the same account and subscriber, so a fresh
                    // Observable and request are created.
                    signInWithSocial(cmdHandleSocial, subscriber)
                }
            })
    }

    /**
     * The password must already be plain text here; signInWithCommand is the path that decodes it
     * first.
     */
    fun signInWithEmail(email: String, password: String, subscriber: SingleSubscriber<Session>) {
        api.createSessionByEmail(AuthUserRqt(email, password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AuthRetrySubscriber<SessionResponse>() {
                override fun onSuccess(rsp: SessionResponse) {
                    val session = Session.fromResponse(rsp.data)
                    AuthManager.getInstance().saveSession(session)
                    subscriber.onSuccess(session)
                }

                override fun onUnknownError(e: Throwable) {
                    subscriber.onError(e)
                }

                override fun onTokenRefreshed() {
                    signInWithEmail(email, password, subscriber)
                }
            })
    }

    /**
     * Unlike the sign-in methods, the refreshed Session is not saved to AuthManager; storing it is
     * left to the subscriber.
     */
    fun refreshSession(refreshToken: String, subscriber: SingleSubscriber<Session>) {
        api.createSessionByRefresh(SessionRequest(refreshToken))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AuthRetrySubscriber<SessionResponse>() {
                override fun onSuccess(rsp: SessionResponse) {
                    val session = Session.fromResponse(rsp.data)
                    subscriber.onSuccess(session)
                }

                override fun onUnknownError(e: Throwable) {
                    subscriber.onError(e)
                }

                override fun onTokenRefreshed() {
                    refreshSession(refreshToken, subscriber)
                }
            })
    }

    /**
     * The token may be null and is passed into the request unchanged.
     */
    fun revokeSession(token: String?, subscriber: SingleSubscriber<Void>) {
        api.revokeSession(RevokeSessionRequest(token))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AuthRetrySubscriber<Void?>() {
                // The Void? type lets the null success value pass through to the caller's
                // SingleSubscriber<Void>.
                override fun onSuccess(o: Void?) {
                    subscriber.onSuccess(o)
                }

                override fun onUnknownError(e: Throwable) {
                    subscriber.onError(e)
                }

                override fun onTokenRefreshed() {
                    revokeSession(token, subscriber)
                }
            })
    }

    /**
     * Returns the created User mapped from AuthUserRsp; no session is created or saved here.
     */
    fun signUp(signUpInfo: RegistrationForm, subscriber: SingleSubscriber<User>) {
        api.createUser(SignUpRequest(signUpInfo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AuthRetrySubscriber<AuthUserRsp>() {
                override fun onSuccess(userRsp: AuthUserRsp) {
                    subscriber.onSuccess(User.fromResponse(userRsp))
                }

                override fun onUnknownError(e: Throwable) {
                    subscriber.onError(e)
                }

                override fun onTokenRefreshed() {
                    signUp(signUpInfo, subscriber)
                }
            })
    }

    fun signUpWithSocial(
        signUpInfo: RegistrationForm,
        provider: String,
        providerToken: String,
        subscriber: SingleSubscriber<User>
    ) {
        // The form data and the provider name and token all go into one SocialSignUpRequest.
        api.createSocialUser(SocialSignUpRequest(signUpInfo, provider, providerToken))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AuthRetrySubscriber<AuthUserRsp>() {
                override fun onSuccess(userRsp: AuthUserRsp) {
                    subscriber.onSuccess(User.fromResponse(userRsp))
                }

                override fun onUnknownError(e: Throwable) {
                    subscriber.onError(e)
                }

                override fun onTokenRefreshed() {
                    signUpWithSocial(signUpInfo, provider, providerToken, subscriber)
                }
            })
    }

    /**
     * Takes no input; the request relies on the session token header declared on the endpoint.
     */
    fun sendPhoneCode(subscriber: SingleSubscriber<Void>) {
        api.sendPhoneCode()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AuthRetrySubscriber<Void?>() {
                override fun onSuccess(o: Void?) {
                    subscriber.onSuccess(o)
                }

                override fun onUnknownError(e: Throwable) {
                    subscriber.onError(e)
                }

                override fun onTokenRefreshed() {
                    sendPhoneCode(subscriber)
                }
            })
    }

    /**
     * Sends the entered code and returns the User rebuilt from the response.
     */
    fun validatePhoneCode(code: String, subscriber: SingleSubscriber<User>) {
        api.validatePhoneCode(VerifyPhoneCodeRequest(code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AuthRetrySubscriber<AuthUserRsp>() {
                override fun onSuccess(authUserRsp: AuthUserRsp) {
                    subscriber.onSuccess(User.fromResponse(authUserRsp))
                }

                override fun onUnknownError(e: Throwable) {
                    subscriber.onError(e)
                }

                override fun onTokenRefreshed() {
                    validatePhoneCode(code, subscriber)
                }
            })
    }

    /**
     * Adapter for authenticateConsumer that reports success with rsp.data.attributes and failure
     * through a Runnable.
     */
    private class UserInfoCallback(
        private val subscriber: SingleSubscriber<AuthResponseAttributes>,
        private val onError: Runnable
    ) : ApiSubscriber<AuthResponse>() {

        override fun onSuccess(rsp: AuthResponse) {
            subscriber.onSuccess(rsp.data.attributes)
        }

        override fun onUnknownError(e: Throwable) {
            // The throwable is dropped, so onError.run() gets no details about the failure.
            onError.run()
        }
    }
}
