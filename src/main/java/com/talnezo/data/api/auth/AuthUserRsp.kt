/*
 * Response holding data plus an included list, which may be null.
 */
package com.talnezo.data.api.auth

data class AuthUserRsp(val data: AuthUserRspData, val included: List<UserIncluded>?)
