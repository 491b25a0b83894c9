/*
 * Signs the user in with a phone number and a 4-character code. onCreate restores the country code
 * and number from preferences and app.phone. The buttons then start a PasswordRequestThread, which
 * is given app.phone, either after a confirmation dialog or directly with the code argument "call"
 * or "1". redyOnClick checks the entered code, saves it with the phone and region, starts an
 * OrderCreator and closes the screen. Errors appear as alerts that cannot be cancelled, and the
 * static instance points to the open screen until it is destroyed.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AuthKeyListener;
import unnamed.AuthRetryClickListener;
import unnamed.AuthCancelClickListener;
import unnamed.AuthDismissClickListener;
import unnamed.OrderCreator;
import unnamed.PasswordRequestThread;

import telsanix.all.R;
import telsanix.all.myApp;

public class AuthenticationActivity extends Activity {

    public static AuthenticationActivity instance;
    public myApp app;
    private Button passwordButton;
    EditText phoneInput;
    public EditText codeInput;
    public TextView statusView;
    public TextView labelView;
    private EditText countryCodeInput;
    /**
     * Last number read from the phone field; requestCode keeps the old value if the field is
     * missing.
     */
    String phoneNumber = "";
    public Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.auth_activity);
        app = (myApp) getApplication();
        instance = this;
        codeInput = (EditText) findViewById(R.id.codeTextView);
        phoneInput = (EditText) findViewById(R.id.phoneTextView);
        passwordButton=(Button)findViewById(R.id.sluhat_parol);
        // The password button is hidden when the "phone_disp" preference is empty.
        if(app.lunchActivity.readPrefString("phone_disp").equals(""))passwordButton.setVisibility(View.GONE);
        else
        passwordButton.setVisibility(View.VISIBLE);
        labelView = (TextView) findViewById(R.id.LabelTextView);
        statusView = (TextView) findViewById(R.id.statusTextView);
        countryCodeInput = (EditText) findViewById(R.id.stranaEditText);
        String code = app.lunchActivity.readPrefString("kod_strani");
        String o_code = app.lunchActivity.readPrefString("kod_strani_real");
        // The stored prefix from "kod_strani_real" wins over the default "kod_strani"; the field
        // shows it without "+".
        if (o_code.equals("")) o_code = code;
        countryCodeInput.setText(o_code.replace("+", ""));

        // With prefix "+7" and app.phone "+79991234567", the phone field gets "9991234567"; a
        // phone with another prefix is not filled in.
        if ((app.phone.equals("") == false) && (app.phone.startsWith(o_code)))
            phoneInput.setText(app.phone.replace(o_code, ""));

    }

    /** The code layout replaces the phone layout: its label, status and code views are found again (S12). */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        labelView = (TextView) findViewById(R.id.LabelTextView);
        statusView = (TextView) findViewById(R.id.statusTextView);
        codeInput = (EditText) findViewById(R.id.codeTextView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a dialog that cannot be cancelled and returns it, so the caller must dismiss it; key
     * presses go to AuthKeyListener.
     */
    public final ProgressDialog showProgress(String message) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.onBackPressed();
        dialog.setOnKeyListener(new AuthKeyListener(this));
        dialog.show();
        return dialog;
    }

    /**
     * Builds app.phone from "+", the country code and the phone field: country "7" and
     * "9991234567" give "+79991234567". It starts a PasswordRequestThread with the given code only
     * when the number has exactly 10 characters and the country code is set. Returns true only if
     * the request was started; app.phone is overwritten even when it is not.
     */
    public final boolean requestCode(String code) {
        boolean requested = false;
        TextView phoneView = (TextView) this.findViewById(R.id.phoneTextView);
        if (null != phoneView)
            phoneNumber = phoneView.getText().toString();
        String strana = countryCodeInput.getText().toString();
        String countryPrefix = "+" + strana;
        app.phone = countryPrefix + String.valueOf(phoneNumber);
        if (phoneNumber.length() == 10) {
            if (strana.equals("") == false) {
                new PasswordRequestThread(app, app.phone,code);
                requested = true;
            } else
                showMessage(getResources().getString(R.string.enter_error),
                        getResources().getString(R.string.country_code_should_not_be_empty));
        } else {
            String err = getResources().getString(R.string.number_should10);
            showMessage(getResources().getString(R.string.enter_error), err);
        }
        return requested;
    }

    /**
     * Alert that can only be closed by its single button, which is handled by
     * AuthDismissClickListener.
     */
    public final void showMessage(String dialogTitle, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationActivity.this);
        String btnOk = getResources().getString(R.string.yes);
        builder.setTitle(dialogTitle).setMessage(message)
                .setCancelable(false).setPositiveButton(btnOk, new AuthDismissClickListener(this));
        //just treat it as an alert
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void sluhatOnClick(View v) {

        // requestCode has already shown its own error when it returns false, so the user sees this
        // message as well.
        if(!requestCode("call")){
            String err = "Не удалось отправить запрос на пароль";
            showMessage(getResources().getString(R.string.error), err);
        }

    }

    public void estParolOnClick(View v) {
        TextView phoneView = (TextView) this.findViewById(R.id.phoneTextView);
        String strana = "+" + countryCodeInput.getText().toString();
        phoneNumber = strana + phoneView.getText().toString();
        // Here the whole number with its prefix is checked instead of the 10-character rule: "+"
        // followed by 11 to 13 digits.
        if (phoneNumber.matches("^\\+[0-9]{11,13}$") == true) {
            // A leading "+8" becomes "+7", so "+89991234567" gives "+79991234567". The pattern
            // allows only one "+", so only the prefix is replaced.
            if(String.valueOf(phoneNumber).startsWith("+8"))
                phoneNumber=phoneNumber.replace("+8","+7");
            app.phone = phoneNumber;
                new PasswordRequestThread(app, app.phone,"1");

        } else {
            String err = getResources().getString(R.string.enter_error);
            String wrong = getResources().getString(R.string.wrong_format);
            String nomer = getResources().getString(R.string.nomer);
            showMessage(err, nomer + " " + phoneNumber + " " + wrong);
        }
    }

    public void confirmNumberOnClick(View v) {
        TextView phoneView = (TextView) this.findViewById(R.id.phoneTextView);
        phoneNumber = phoneView.getText().toString();
        EditText strana = (EditText) this.findViewById(R.id.stranaEditText);
        String strana_s = strana.getText().toString();
        getResources().getString(R.string.yes);
        // Nothing is requested yet. The user first confirms the number in a dialog whose request
        // button goes to AuthRetryClickListener and whose no button goes to
        // AuthCancelClickListener.
        if (phoneNumber.length() == 10) {
            String ok = getResources().getString(R.string.request_cod_confirm);
            String phone = getResources().getString(R.string.on_phone);
            String sms = getResources().getString(R.string.sms_with_code);
            String message = (phone + " +" + strana_s + phoneNumber + " " + sms);
            AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationActivity.this);
            String btnOk = getResources().getString(R.string.request);
            builder.setTitle(ok).setMessage(message)
                    .setCancelable(false).setPositiveButton(btnOk, new AuthRetryClickListener(this,"null"));
            String btnNo = getResources().getString(R.string.not);
            builder.setNegativeButton(btnNo, new AuthCancelClickListener(this));
            builder.setInverseBackgroundForced(true);
            //just treat it as an alert
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            String err = getResources().getString(R.string.number_should10);
            showMessage(getResources().getString(R.string.enter_error), err);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance is kept.
        if (instance == this) instance = null;
    }

    @Override
    public void onBackPressed() {
        // The "pressBack" flag is written before leaving, both here and in buttonExitOnClick.
        app.lunchActivity.writePrefInt("pressBack", 1);
        super.onBackPressed();
    }

    public void buttonExitOnClick(View v) {
        app.lunchActivity.writePrefInt("pressBack", 1);
        super.onBackPressed();
    }

    public void redyOnClick(View v) {
        codeInput = (EditText) this.findViewById(R.id.codeTextView);
        // The code must be exactly 4 characters once trimmed; it is stored as phoneName together with the
        // region and phone.
        if (codeInput.getText().toString().trim().length() == 4) {
            String cod = codeInput.getText().toString().trim();
            app.phoneName = cod;
            String strana = countryCodeInput.getText().toString();
            String countryPrefix = "+" + strana;
            // The prefix is stored with "+"; onCreate strips it again for display and uses it to
            // split app.phone.
            app.lunchActivity.writePrefString("kod_strani_real", countryPrefix);

            // After saving, an OrderCreator is started with false and the screen closes.
            app.saveSetting("phone", app.regionName, app.phone, cod);
            new OrderCreator(app, false);
            finish();
        } else if (codeInput.length() == 0) {
            showMessage(getResources().getString(R.string.error), getResources().getString(R.string.cod_empty));
        } else if (codeInput.getText().toString().trim().length() != 4) {
            showMessage(getResources().getString(R.string.error), getResources().getString(R.string.cod_wrong));
        }
    }
}
