/*
 * Runs the "my" page. When the views are set up, it looks up the header, menu rows and member
 * badge, registers itself as the shared click listener, and fills the name and badge from stored
 * user info. A tap is routed by view id. It either opens another screen, shows a placeholder
 * toast, or logs out by clearing the stored user info and restarting at the splash screen in a new
 * task. The base class receives the layout and presenter from this class. The view callbacks the
 * presenter can call do nothing here.
 */
package com.valsato.privatespace.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valsato.privatespace.R
import com.valsato.privatespace.base.BaseMVPFragment
import com.valsato.privatespace.view.activity.AboutActivity
import com.valsato.privatespace.view.activity.ChangeIconActivity
import com.valsato.privatespace.view.activity.SetHideModePwdActivity
import com.valsato.privatespace.view.activity.SplashActivity
import com.valsato.privatespace.view.activity.VipActivity

import app.mvp2.RegisterContract
import app.mvp2.RegisterPresenterImpl
import app.support.PrefsStore
import app.media.ToastUtils

/**
 * 隐藏我的页面
 */
class MyFragment : BaseMVPFragment<RegisterPresenterImpl>(), View.OnClickListener,
    RegisterContract.RegisterView {

    private val TAG = "MyFragment"
    /**
     * All view fields stay null until initViews runs, and every use goes through ?. so a view
     * missing from the layout is skipped instead of throwing.
     */
    private var infoPhoto: ImageView? = null
    private var infoName: TextView? = null
    private var changePwdLl: LinearLayout? = null
    private var changeIcon: LinearLayout? = null
    private var shareLl: LinearLayout? = null
    private var connectServiceRl: RelativeLayout? = null
    private var aboutUsRl: RelativeLayout? = null
    private var checkUpdateRl: RelativeLayout? = null
    private var logoutRl: RelativeLayout? = null
    private var exitTv: TextView? = null
    private var adIv: ImageView? = null
    private var vipTag: ImageView? = null
    private var vipTagTv: TextView? = null

    override fun initViews(view: View?) {
        // If the passed view is null, every lookup gives null and the listeners and text below are
        // silently not set.
        infoPhoto = view?.findViewById<ImageView>(R.id.iv_info_headshot)
        infoName = view?.findViewById<TextView>(R.id.tv_info_name)
        changePwdLl = view?.findViewById<LinearLayout>(R.id.ll_change_pwd) //更改隐藏空间密码
        changeIcon = view?.findViewById<LinearLayout>(R.id.ll_change_icon) //更改小图标
        shareLl = view?.findViewById<LinearLayout>(R.id.ll_share)
        connectServiceRl = view?.findViewById<RelativeLayout>(R.id.rl_info_connect_service)
        aboutUsRl = view?.findViewById<RelativeLayout>(R.id.rl_info_about_us)
        checkUpdateRl = view?.findViewById<RelativeLayout>(R.id.rl_info_update)
        logoutRl = view?.findViewById<RelativeLayout>(R.id.rl_info_logout)
        exitTv = view?.findViewById<TextView>(R.id.tv_info_exit)
        adIv = view?.findViewById<ImageView>(R.id.iv_info_ad)

        //会员标签
        vipTag = view?.findViewById<ImageView>(R.id.iv_info_members_tag)
        vipTagTv = view?.findViewById<TextView>(R.id.tv_info_members_tag)

        // One listener serves every row, and onClick tells them apart by id. The headshot and the
        // member badge get no listener, so tapping them does nothing.
        changePwdLl?.setOnClickListener(this)
        changeIcon?.setOnClickListener(this)
        shareLl?.setOnClickListener(this)
        connectServiceRl?.setOnClickListener(this)
        aboutUsRl?.setOnClickListener(this)
        checkUpdateRl?.setOnClickListener(this)
        logoutRl?.setOnClickListener(this)
        exitTv?.setOnClickListener(this)
        adIv?.setOnClickListener(this)
        // User info is read only here, so the name and badge show what was stored when the views
        // were created.
        val userInfo = PrefsStore.getUserInfo()
        infoName?.text = userInfo.nickname

        // The expiry value is passed through unchanged as the text for the member date.
        setVipTag(userInfo.isVipUser, userInfo.vip_expire_time)
    }

    /**
     * Picks the badge image and caption. For members, vipTime fills the format argument of
     * info_members_end_date. getString needs the fragment to be attached, or it throws
     * IllegalStateException.
     */
    private fun setVipTag(isVip: Boolean, vipTime: String) {
        if (isVip) {
            // 是会员
            vipTag?.setImageResource(R.drawable.ic_members)
            vipTagTv?.apply {
                text = String.format(getString(R.string.info_members_end_date), vipTime)
            }
        } else {
            // 不是会员
            vipTag?.setImageResource(R.drawable.ic_no_members)
            vipTagTv?.text = getString(R.string.info_no_members)
        }
    }

    override fun getLayoutId() = R.layout.fragment_my
    override fun createPresenter() = RegisterPresenterImpl()
    /**
     * These RegisterView callbacks are empty, so presenter calls to them have no visible effect on
     * this page.
     */
    override fun showProgress() {
    }

    override fun showRegisterPage() {
    }

    /**
     * A null view is ignored. Ids not matched below fall through with no action.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.ll_change_pwd -> { //更改隐藏空间密码
                    SetHideModePwdActivity.start(requireActivity(), true, false)
                }
                R.id.ll_change_icon -> { //更改小图标
                    startActivity(Intent(requireContext(), ChangeIconActivity::class.java))
                }
                R.id.iv_info_ad -> { //跳转至VIP页面
                    startActivity(Intent(requireContext(), VipActivity::class.java))
                }
                // The exit text and the logout row share this branch. The stored user info is
                // cleared first. NEW_TASK together with CLEAR_TASK drops the current task's
                // activities, so Back cannot return to this page.
                R.id.tv_info_exit, R.id.rl_info_logout -> { //退出登录
                    PrefsStore.saveUserInfo(null)
                    startActivity(Intent(requireActivity(), SplashActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
                // These three entries only show a toast saying the feature is under development.
                R.id.ll_share, R.id.rl_info_connect_service, R.id.rl_info_update -> {
                    ToastUtils.showToastText("功能正在开发中")
                }
                R.id.rl_info_about_us -> { //关于我们
                    startActivity(Intent(requireContext(), AboutActivity::class.java))
                }
            }
        }
    }

    companion object {
        /**
         * The fragment is given an empty arguments Bundle, so it carries no arguments.
         */
        fun newInstance(str: String): MyFragment {
            return MyFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }
}
