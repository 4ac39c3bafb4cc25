/*
 * Pages open this one and learn of success through setLoginSuccess. onCreateView wires the button
 * to login() and registers the reply handler with LoginAction, so the handler is in place before
 * any request can go out. login() checks the fields, opens the shared loading dialog and sends the
 * request. The reply comes back to the handler, which always closes that dialog, then either shows
 * the error or hands the response to loginFinish.
 */
package com.quavania.app.android.osp.view.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.staff.CustomerLoginResponse;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.login.LoginAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * The login page (a fragment, despite its name): sends the login and password, stores the staff's
 * reply and token, runs the LoginSuccess callback and brings the user back to the home page.
 */
public class OSPLoginActivity extends BaseFragment {

    /**
     * Lets the page that opened this one hear about a successful login; it runs after the reply is
     * stored and before this page pops itself.
     */
    public interface LoginSuccess {
        void loginSuccess();
    }

    private LoginSuccess loginSuccess;

    private EditText loginCode;

    private EditText password;

    /**
     * Optional: with no callback set, loginFinish still stores the reply and closes the page.
     */
    public void setLoginSuccess(LoginSuccess loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_osp_login, null);
        QMUITopBarLayout topBarLayout = root.findViewById(R.id.login_topbar);
        topBarLayout.setTitle("登录");
        loginCode = root.findViewById(R.id.login_code);
        password = root.findViewById(R.id.login_password);
        root.findViewById(R.id.login_button).setOnClickListener((View v) -> login());
        // One handler under a fixed key, so the shared action does not collect one per page.
        LoginAction.getInstance().registerDataNotification("OSPLoginActivity", new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                MessageUtils.closeLoading();
                // A message with what 2 is a failure whose obj holds the error text; any other
                // what is read as success, with obj cast to CustomerLoginResponse.
                if (message.what == 2) {
                    MessageUtils.showErrorHandler(getActivity(), message);
                } else {
                    loginFinish((CustomerLoginResponse) message.obj);
                }
            }
        });
        return root;
    }

    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        String login = StringUtils.getTrimString(loginCode.getText().toString());
        String pass = password.getText().toString();
        if (StringUtils.isNullOrEmpty(login)) {
            MessageUtils.showErrorInformation(getActivity(), "请输入账号");
            return;
        }
        if (StringUtils.isNullOrEmpty(pass)) {
            MessageUtils.showErrorInformation(getActivity(), "请输入密码");
            return;
        }
        MessageUtils.showLoading(getActivity(), "正在登录");
        LoginAction.getInstance().login(login, pass, StoreUtils.getUUIDFromCache(getActivity()), "");
    }

    private void loginFinish(CustomerLoginResponse customerLoginResponse) {
        // The reply can arrive after the page has left its activity, or with no body; then nothing
        // is stored and the page stays.
        if (getActivity() == null || customerLoginResponse == null) {
            return;
        }
        // The reply and token are saved before the callback, so the callback already sees the new
        // login.
        StoreUtils.putCustomerInformation(getActivity(), customerLoginResponse);
        CommonData.setToken(customerLoginResponse.getToken());
        if (loginSuccess != null) {
            loginSuccess.loginSuccess();
        }
        popBackStack();
    }
}
