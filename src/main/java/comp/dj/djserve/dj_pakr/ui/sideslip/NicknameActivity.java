/*
 * Lets the user edit a nickname received in the "nickName" intent extra and returns the trimmed
 * text to the caller under the "nickname" result extra. initData sets the title, then attaches the
 * listeners, then prefills the field. Because the text watcher is attached before the prefill,
 * setText triggers it, and the clear button's visibility matches the prefilled text from the
 * start. Save returns RESULT_OK and finishes. Back finishes without setting any result.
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

public class NicknameActivity extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle();
        bindListeners();
        showNickname();
    }

    private void showNickname() {
        String nickName = getIntent().getStringExtra("nickName");
        // The same value serves as both hint and text, so after the user clears the field the old
        // nickname still shows as a hint.
        et_nickname.setHint(nickName);
        et_nickname.setText(nickName);
        // Places the cursor after the last character so typing appends. For a five-character name
        // the cursor goes to 5.
        et_nickname.setSelection(et_nickname.getText().toString().length());
    }

    private void bindListeners() {
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Show the clear button only while there is text to clear
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the untrimmed text, so a field holding only spaces still shows
                // the clear button.
                if(s.toString().isEmpty()){
                    iv_clear.setVisibility(View.GONE);
                }else{
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTitle() {
        tb_titlebar.setTitleText("编辑昵称");
    }

    @OnClick({R.id.tv_save, R.id.iv_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                Intent intent = new Intent();
                // The text is trimmed, so " Ann " comes back as "Ann", and an entry made only of
                // spaces comes back as an empty string.
                intent.putExtra("nickname", et_nickname.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_clear:
                // Setting empty text fires the watcher, which then hides this clear button again.
                et_nickname.setText("");
                break;
            default:
                break;
        }
    }
}
