/*
 * Shows the session user's recorded real name and ID card number on an identity screen, passing
 * each through CommonUtils.maskString, and runs the gesture lock check once per application flag.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.util.CommonUtils;

public class RealNameAuthSuccessActivity extends BasicActivity {

    private TextView realNameText, idCardText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_auth_success);

        setTitleMode(2);
        setTitleRes(R.string.identity_info);

        showRealNameInfo();

        if (!SylavelApplication.gestureLockChecked) {
            CommonUtils.checkGestureLock(this);
        }

        SylavelApplication.gestureLockChecked = true;
    }

    private void showRealNameInfo() {
        realNameText = (TextView) findViewById(R.id.tv_real_name);
        idCardText = (TextView) findViewById(R.id.tv_dentity_card);

        UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        AccountInfo accountInfo = userInfo.getRealNameInfo();

        if (accountInfo != null) {
            String idCard = accountInfo.getIdCard();
            String realName = accountInfo.getRealName();

            // Both texts are set only when both values are non-empty; otherwise the layout's
            // default text stays. The name uses the range 0 to 1, and the ID uses 1 to its length
            // minus 1.
            if (!CommonUtils.isEmptyString(idCard) && !CommonUtils.isEmptyString(realName)) {
                this.realNameText.setText(CommonUtils.maskString(realName, 0, 1));
                this.idCardText.setText(CommonUtils.maskString(idCard, 1, idCard.length() - 1));
            }
        }
    }
}
