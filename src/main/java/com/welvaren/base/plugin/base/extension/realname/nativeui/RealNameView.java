/*
 * Builds a full-screen dimmed overlay with a centred card holding a name field, an ID field and a
 * confirm button, and reports the result through RealNameCallback. Confirm sends both values as a
 * POST, added to the common SDK params, to the submit URL that NetInitializer built. A code 1
 * reply marks the stored user as verified and then calls onConfirm. Every other result shows a
 * Toast and leaves the form open. Tapping the dim area outside the card calls onCancel only when
 * the view was built as cancelable.
 */
package com.welvaren.base.plugin.base.extension.realname.nativeui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResponseParser;
import com.welvaren.utils.business.request.CommonHttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.entity.HttpRequest;
import com.welvaren.utils.http.core.entity.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

/**
 * Travellet原生实名制表单：真实姓名和身份证号，提交到SDK服务器
 */
public class RealNameView extends FrameLayout {

    /**
     * Gets onCancel when the dim area is tapped and onConfirm after a successful submit; this view
     * never removes itself.
     */
    private final RealNameNativeActivity.RealNameCallback callback;
    private final EditText nameInput;
    private final EditText idInput;

    public RealNameView(Context context, final boolean cancelable, final RealNameNativeActivity.RealNameCallback callback) {
        super(context);
        this.callback = callback;
        // ARGB value with alpha 0x99 (about 60%) over black, which dims whatever is behind the
        // overlay.
        setBackgroundColor(0x99000000);
        // 点击卡片外，可取消时取消实名制
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-cancelable form ignores outside taps, so the only way out is a successful
                // submit.
                if (cancelable) {
                    callback.onCancel();
                }
            }
        });

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // A clickable card takes its own touches, so taps on the card or its fields never reach
        // the root listener and cannot cancel the form.
        card.setClickable(true);
        int padding = DensityUtil.dp2px(context, 16);
        card.setPadding(padding, padding, padding, padding);
        UiUtils.setRadiusRectangle(card, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10));

        TextView title = new TextView(context);
        title.setText(BaseLanguageUtils.getValue("實名認證"));
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        card.addView(title);

        // Labels go through BaseLanguageUtils, so a key with no translation shows the Chinese key
        // text itself.
        nameInput = createInput(context, BaseLanguageUtils.getValue("真實姓名"), InputType.TYPE_CLASS_TEXT);
        card.addView(nameInput);
        // The number input class brings up a digit keyboard for this field.
        idInput = createInput(context, BaseLanguageUtils.getValue("身份證號"), InputType.TYPE_CLASS_NUMBER);
        card.addView(idInput);

        IconTextButton confirm = new IconTextButton(context);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        confirm.setText(BaseLanguageUtils.getValue("確認"));
        confirm.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight, ColorConfig.sDialogPositiveBtnStrokeColor,
                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        confirmParams.topMargin = DensityUtil.dp2px(context, 12);
        card.addView(confirm, confirmParams);

        // The card is 300dp wide and as tall as its content, centred inside the match-parent dim
        // layer.
        addView(card, new FrameLayout.LayoutParams(DensityUtil.dp2px(context, 300), LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static EditText createInput(Context context, String hint, int inputType) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(Color.GRAY);
        input.setInputType(inputType);
        input.setSingleLine(true);
        return input;
    }

    /**
     * 两项都填才提交；成功后标记用户已实名并回调onConfirm
     */
    private void submit() {
        // Trimming first means input made only of spaces counts as empty and is rejected below
        // without a request.
        String name = nameInput.getText().toString().trim();
        String idNumber = idInput.getText().toString().trim();
        if (Ut.isStringEmpty(name) || Ut.isStringEmpty(idNumber)) {
            showMessage(BaseLanguageUtils.getValue("請填寫姓名和身份證號"));
            return;
        }

        // An empty action means no "action" param is added; only app_id, language, os and, when
        // logged in, suid are present.
        CommonHttpRequestInfo info = AppInfo.getInstance().getCommonHttpRequestInfo("");
        info.getParams().put("real_name", name);
        info.getParams().put("id_number", idNumber);
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ApiUrls.sRealNameSubmitUrl)
                .headers(info.getHeaders())
                .params(info.getParams())
                .build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The HTTP call succeeding only means a body came back; ResponseParser still
                // decides success from the JSON code field.
                ResponseParser.parse(response.getBody(), new ResponseParser.ParseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Updating the shared UserInfo in place lets later isRealName() checks
                        // return true without asking the server again; with no logged-in user only
                        // the callback runs.
                        UserInfo user = SdkManager.getInstance().getUserInfo();
                        if (user != null) {
                            user.rnsStatus = "yes";
                        }
                        callback.onConfirm();
                    }

                    @Override
                    public void onFailed(String message, JSONObject json) {
                        // Shows the server's msg field, which is an empty string when the reply
                        // has none.
                        showMessage(message);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("RealNameView", e);
                        // String.valueOf turns a null exception message into the text "null" for
                        // the Toast.
                        showMessage(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("RealNameView", "实名制提交失败：" + error.getCode() + ", msg:" + error.getMessage());
                // The transport error message is shown as is; the form stays open so the user can
                // retry.
                showMessage(error.getMessage());
            }
        });
    }

    private void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
