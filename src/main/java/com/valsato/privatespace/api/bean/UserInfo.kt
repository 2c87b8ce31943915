package com.valsato.privatespace.api.bean

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user, as user.login returns it; times are "yyyy-MM-dd HH:mm:ss".
 */
class UserInfo {
    var nickname: String = ""
    var token: String = ""
    @SerializedName("is_vip")
    var isVipUser: Boolean = false
    var vip_expire_time: String = ""
    var register_time: String = ""
}
