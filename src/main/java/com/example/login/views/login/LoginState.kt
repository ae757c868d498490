/*
 * Lists the stages of the login flow, from checking the mail address through registration to a
 * registered account.
 */
package com.example.login.views.login

/**
 * 登录状态
 */
enum class LoginState {
    /**
     * 检测邮箱地址状态
     */
    CheckMail,

    /**
     * 检测用户信息模式
     */
    CheckUser,

    /**
     * 登录状态
     */
    Login,

    /**
     * 注册用户状态
     */
    RegisterAccount,
    RegisterUser,

    /**
     * 账号注册完成模式
     */
    AccountRegistered,
}
