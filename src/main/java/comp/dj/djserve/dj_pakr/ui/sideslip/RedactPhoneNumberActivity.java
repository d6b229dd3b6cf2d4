/*
 * Lets the user edit a phone number received in the "phoneNumber" intent extra and returns the
 * trimmed text to the caller as a RESULT_OK result under the same key. initData attaches the text
 * watcher before it fills the field. The watcher therefore already sees the prefilled text and
 * shows the clear icon when that text is non-empty. Tapping the clear icon empties the field, and
 * the same watcher then hides the icon.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * Description: 编辑手机号
 */

public class RedactPhoneNumberActivity extends BaseActivity {


    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;

    @Override
    public int getLayoutId() {
        return R.layout.activity_redact_phone_number;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle();

        initListener();

        initView();
    }


    private void initView() {

        // The same value is used as hint and text, so after the field is cleared the old number
        // still shows greyed out.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        et_phone.setHint(phoneNumber);
        et_phone.setText(phoneNumber);
        // Puts the cursor after the last character of the prefilled number, for example at offset
        // 11 for an 11-digit number, so typing appends to it.
        et_phone.setSelection(et_phone.getText().toString().length());

    }


    private void initListener() {

        //返回
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only emptiness matters here: one or more characters show the clear icon, and
                // zero characters hide it with GONE so it takes no layout space.
                if (s.toString().isEmpty()) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    private void initTitle() {


        tb_titlebar.setTitleText("编辑手机号");


    }

    @OnClick({R.id.tv_save, R.id.iv_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:  //保存

                Intent intent = new Intent();
                // Trimming removes only leading and trailing spaces; an empty field still returns
                // RESULT_OK with an empty string rather than a cancel.
                intent.putExtra("phoneNumber", et_phone.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();

                break;

            case R.id.iv_clear: //清除

                et_phone.setText("");

                break;
        }
    }
}
