package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.Account;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.TtDialog;

import java.util.ArrayList;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class AddAccount extends ParentView {
    private ArrayList<Account> accounts = new ArrayList<Account>();
    private Button saveBut, backBut;
    private TextView typeText,userTab,portTab;
    private EditText userText, passwordText, adressText, portText, keyText;
    private LinearLayout portLay, urlLay, passLay, keyLay;
    private String szBackDoorShowAll, addUser, addPassword, addUrl, addPort, addCamType, addKey;
    // -1 means a new account (append on save). accType starts at 1, NEWCAMD, until initData or the
    // stored type sets it.
    private int currentItem = -1, accType = 1;
    //is rewrite
    private boolean isRewriter = false;
    private String mode = "add";
    // The index of each name is the accType value. showSelect, the keyUp/keyDown focus chains and
    // the save checks in exitKey/okKey all branch on these positions, so reordering or inserting
    // entries changes which fields each type shows and saves.
    private final static String[] types = {"CCCAM", "NEWCAMD", "CCCAMX", "ZCAM", "IKS", "INTERNAL_READER", "USB_READER"};

    public AddAccount(Context context) {
        super(context);
        inflate(R.layout.account_add_layout);
    }

    private Handler handlers = new Handler();

    private void initDataAlter() {
        userText.requestFocus();
        addCamType = accounts.get(currentItem).getCamType();
        // Stored types are matched case-insensitively and replaced by the canonical upper-case
        // name. The save paths compare with equals(types[i]), so an account stored as "cccam"
        // still maps to CCCAM. If nothing matches, accType keeps its previous value.
        if (addCamType.equalsIgnoreCase("CCCAM")) {
            accType = 0;
            addCamType = types[0];
        } else if (addCamType.equalsIgnoreCase("NEWCAMD")) {
            accType = 1;
            addCamType = types[1];
        } else if (addCamType.equalsIgnoreCase("CCCAMX")) {
            accType = 2;
            addCamType = types[2];
        } else if (addCamType.equalsIgnoreCase("ZCAM")) {
            accType = 3;
            addCamType = types[3];
        } else if (addCamType.equalsIgnoreCase("IKS")) {
            accType = 4;
            addCamType = types[4];
        } else if (addCamType.equalsIgnoreCase("INTERNAL_READER")) {
            accType = 5;
            addCamType = types[5];
        } else if (addCamType.equalsIgnoreCase("USB_READER")) {
            accType = 6;
            addCamType = types[6];
        }
        // The two reader types keep the box id in the user field and the frequency in the port
        // field. This mirrors how exitKey and okKey store them, through setBoxId/setFreq.
        if(accType==5 || accType==6){
            addUser = accounts.get(currentItem).getBoxId();
            addPort = accounts.get(currentItem).getFreq();
        }else{
            addUser = accounts.get(currentItem).getCamUser();
            addPort = accounts.get(currentItem).getCamPort();
        }
        addUrl = accounts.get(currentItem).getCamUrl();
        addPassword = accounts.get(currentItem).getCamPassword();
        addKey = accounts.get(currentItem).getCamKey();
        // showSelect must run before the isXLayoutShow checks below. Those checks read the
        // visibility it sets, so swapping the order would fill fields for the wrong type.
        showSelect(accType);
        typeText.setText(addCamType);
        // In alter mode the stored values are masked. The read-only view in showAllMessageSelect
        // shows them in clear instead.
        userText.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        userText.setText(addUser);
        if (isPassLayoutShow()) {
            passwordText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            passwordText.setText(addPassword);
        }
        if (isUrlLayoutShow()) {
            adressText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            adressText.setText(addUrl);
        }
        if (isPortLayoutShow()) {
            portText.setText(addPort);
        }
        if (isKeyLayoutShow()) {
            keyText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            keyText.setText(addKey);
        }
    }

    private void initDataMessage() {
        addCamType = accounts.get(currentItem).getCamType();
        if (addCamType.equalsIgnoreCase("CCCAM")) {
            accType = 0;
            addCamType = types[0];
        } else if (addCamType.equalsIgnoreCase("NEWCAMD")) {
            accType = 1;
            addCamType = types[1];
        } else if (addCamType.equalsIgnoreCase("CCCAMX")) {
            accType = 2;
            addCamType = types[2];
        } else if (addCamType.equalsIgnoreCase("ZCAM")) {
            accType = 3;
            addCamType = types[3];
        } else if (addCamType.equalsIgnoreCase("IKS")) {
            accType = 4;
            addCamType = types[4];
        } else if (addCamType.equalsIgnoreCase("INTERNAL_READER")) {
            accType = 5;
            addCamType = types[5];
        } else if (addCamType.equalsIgnoreCase("USB_READER")) {
            accType = 6;
            addCamType = types[6];
        }
        if(accType==5 || accType==6){
            addUser = accounts.get(currentItem).getBoxId();
            addPort = accounts.get(currentItem).getFreq();
        }else{
            addUser = accounts.get(currentItem).getCamUser();
            addPort = accounts.get(currentItem).getCamPort();
        }
        addUrl = accounts.get(currentItem).getCamUrl();
        addPassword = accounts.get(currentItem).getCamPassword();
        addKey = accounts.get(currentItem).getCamKey();
        typeText.setText(addCamType);
        showAllMessageSelect();
    }

    // New account: fields are cleared and the key field gets a default value. "oscam" leaves
    // accType and the layout as they were. A type other than "cccam" or "newcamd" keeps the
    // current accType (1 on first use), so the form opens as NEWCAMD.
    private void initData(String type) {
        typeText.requestFocus();
        userText.setText("");
        passwordText.setText("");
        adressText.setText("");
        portText.setText("");
        // Only NEWCAMD validates and stores the key. For other types this default is ignored at
        // save time.
        keyText.setText("0102030405060708091011121314");
        if (!type.equals("oscam")) {
            if (type.equals("cccam")) {
                accType = 0;
                addCamType = types[0];
            } else if (type.equals("newcamd")) {
                accType = 1;
                addCamType = types[1];
            }
            showSelect(accType);
            typeText.setText(addCamType);
        }
    }

    private void exitKey() {
        addCamType = typeText.getText().toString();
        addUser = userText.getText().toString();
        addPassword = passwordText.getText().toString();
        addUrl = adressText.getText().toString();
        addPort = portText.getText().toString();
        addKey = keyText.getText().toString();
        Account info = new Account();
        // All fields are read regardless of visibility. Each branch checks only the fields its
        // type shows and writes "" for the rest. Text left in a hidden field after switching type
        // therefore never reaches the saved account, and the equals check below compares like with
        // like.
        if (addCamType.equals(types[0]) || addCamType.equals(types[2])) {
            if (addCamType.isEmpty() || addUser.isEmpty()
                    || addPassword.isEmpty() || addUrl.isEmpty()
                    || addPort.isEmpty()) {
                // A required field is empty. The dialog offers to leave without saving, or to stay
                // and keep editing.
                exitDiaLog();
                return;
            }
            info.setCamType(addCamType);
            info.setCamUser(addUser);
            info.setCamPassword(addPassword);
            info.setCamUrl(addUrl);
            info.setCamPort(addPort);
            info.setBoxId("");
            info.setFreq("");
            info.setCamKey("");
        } else if (addCamType.equals(types[1])) {
            if (addCamType.isEmpty() || addUser.isEmpty()
                    || addPassword.isEmpty() || addUrl.isEmpty()
                    || addPort.isEmpty() || addKey.isEmpty()) {
                exitDiaLog();
                return;
            }
            info.setCamType(addCamType);
            info.setCamUser(addUser);
            info.setCamPassword(addPassword);
            info.setCamUrl(addUrl);
            info.setCamPort(addPort);
            info.setBoxId("");
            info.setFreq("");
            info.setCamKey(addKey);
        } else if (addCamType.equals(types[3]) || addCamType.equals(types[4])) {
            if(addCamType.isEmpty() || addUser.isEmpty()){
                exitDiaLog();
                return;
            }
            info.setCamType(addCamType);
            info.setCamUser(addUser);
            info.setCamPassword("");
            info.setCamUrl("");
            info.setCamPort("");
            info.setBoxId("");
            info.setFreq("");
            info.setCamKey("");
        } else if (addCamType.equals(types[5]) || addCamType.equals(types[6])) {
            if(addCamType.isEmpty() || addUser.isEmpty()|| addPort.isEmpty()){
                exitDiaLog();
                return;
            }
            info.setCamType(addCamType);
            info.setCamUser("");
            info.setCamPassword("");
            info.setCamUrl("");
            info.setCamPort("");
            info.setBoxId(addUser);
            info.setFreq(addPort);
            info.setCamKey("");
        }
        LogUtils.d("添加或修改账号时保存的帐号"+info.toString());
        // An unchanged account when editing leaves silently with success=false. Any change, or any
        // new account, goes through the save prompt.
        if (currentItem != -1 && info.equals(accounts.get(currentItem))) {
            exit();
        } else {
            exitSaveDiaLog(info);
        }
    }

    private void okKey() {
        addCamType = typeText.getText().toString();
        addPort = portText.getText().toString();
        addUser = userText.getText().toString();
        addPassword = passwordText.getText().toString();
        addUrl = adressText.getText().toString();
        addKey = keyText.getText().toString();
        Account info = new Account();
        if (addCamType.equals(types[0]) || addCamType.equals(types[2])) {
            if (addCamType.isEmpty() || addUser.isEmpty()
                    || addPassword.isEmpty() || addUrl.isEmpty()
                    || addPort.isEmpty()) {
                exitDiaLog();
                return;
            }
            info.setCamType(addCamType);
            info.setCamUser(addUser);
            info.setCamPassword(addPassword);
            info.setCamUrl(addUrl);
            info.setCamPort(addPort);
            info.setBoxId("");
            info.setFreq("");
            info.setCamKey("");
        } else if (addCamType.equals(types[1])) {
            if (addCamType.isEmpty() || addUser.isEmpty()
                    || addPassword.isEmpty() || addUrl.isEmpty()
                    || addPort.isEmpty() || addKey.isEmpty()) {
                exitDiaLog();
                return;
            }
            info.setCamType(addCamType);
            info.setCamUser(addUser);
            info.setCamPassword(addPassword);
            info.setCamUrl(addUrl);
            info.setCamPort(addPort);
            info.setBoxId("");
            info.setFreq("");
            info.setCamKey(addKey);
        } else if (addCamType.equals(types[3]) || addCamType.equals(types[4])) {
            if(addCamType.isEmpty() || addUser.isEmpty()){
                exitDiaLog();
                return;
            }
            info.setCamType(addCamType);
            info.setCamUser(addUser);
            info.setCamPassword("");
            info.setCamUrl("");
            info.setCamPort("");
            info.setBoxId("");
            info.setFreq("");
            info.setCamKey("");
        } else if (addCamType.equals(types[5]) || addCamType.equals(types[6])) {
            if(addCamType.isEmpty() || addUser.isEmpty()|| addPort.isEmpty()){
                exitDiaLog();
                return;
            }
            info.setCamType(addCamType);
            info.setCamUser("");
            info.setCamPassword("");
            info.setCamUrl("");
            info.setCamPort("");
            info.setBoxId(addUser);
            info.setFreq(addPort);
            info.setCamKey("");
        }
        // Unlike exitKey, the OK path saves without asking. It replaces the entry in place when
        // editing (currentItem != -1) and appends otherwise.
        if (currentItem != -1 && info.equals(accounts.get(currentItem))) {
            exit();
        } else {
            MyToast toast;
            if (currentItem != -1) {
                toast = new MyToast(context);
                toast.setText(context.getString(R.string.dialog_saving));
                // 10 * 1000 = 10 000, a ten-second toast.
                toast.setDuration(10 * 1000);
                toast.show();
                accounts.set(currentItem, info);
            } else {
                toast = new MyToast(context);
                toast.setText(context.getString(R.string.dialog_saving));
                toast.setDuration(10 * 1000);
                toast.show();
                accounts.add(info);
            }
            exitAddAccount();
        }
    }

    // Shown when required fields are empty. OK discards the edit through exit(). Cancel does
    // nothing and leaves the editor open.
    private void exitDiaLog() {
        TtDialog.Builder builder = new TtDialog.Builder(context);
        builder.setTitle(R.string.account_exit_set);
        builder.setMessage(R.string.account_enpty_dialog);
        builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, View view) {
                exit();
            }
        });
        builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
            }
        });
        builder.create().show();

    }

    // OK stores info and returns with success=true. Cancel also returns through exitAddAccount, so
    // the caller gets success=true with a list that does not contain info.
    private void exitSaveDiaLog(final Account info) {
        TtDialog.Builder builder = new TtDialog.Builder(context);
        builder.setTitle(R.string.account_exit_set);
        builder.setMessage(R.string.dialog_save);
        builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, View view) {
                if (currentItem != -1) {
                    accounts.set(currentItem, info);
                } else {
                    accounts.add(info);
                }
                exitAddAccount();
            }
        });
        builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view) {
                exitAddAccount();
            }
        });
        builder.create().show();
    }

    // Both exit paths return the full list under "list". Only the "success" flag tells the caller
    // whether the list was changed.
    private void exitAddAccount() {
        isRewriter = false;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", true);
        bundle.putSerializable("list", accounts);
        intent.putExtras(bundle);
        onRecall(intent);
    }

    private void exit() {
        isRewriter = false;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", false);
        bundle.putSerializable("list", accounts);
        intent.putExtras(bundle);
        onRecall(intent);
    }

    // Field sets per type: 3/4 show only the user field; 5/6 show user and port relabelled as box
    // id and frequency; 1 shows password, url, port and key; every other position shows password,
    // url and port. The 3/4 branch does not touch the labels, so they keep whatever setTextTab
    // last set.
    private boolean showSelect(int position) {
        if (position == 3 || position == 4) {
            setPassLayoutVisible(false);
            setUrlLayoutVisible(false);
            setPortLayoutVisible(false);
            setKeyLayoutVisible(false);
        } else if (position == 5 || position == 6) {
            setPassLayoutVisible(false);
            setUrlLayoutVisible(false);
            setPortLayoutVisible(true);
            setKeyLayoutVisible(false);
            // setTextTab reads the layout visibility, so it has to come after the
            // setXLayoutVisible calls.
            setTextTab(true);
        } else if (position == 1) {
            setPassLayoutVisible(true);
            setUrlLayoutVisible(true);
            setPortLayoutVisible(true);
            setKeyLayoutVisible(true);
            setTextTab(false);
        } else {
            setPassLayoutVisible(true);
            setUrlLayoutVisible(true);
            setPortLayoutVisible(true);
            setKeyLayoutVisible(false);
            setTextTab(false);
        }
        return true;
    }

    // The read-only view. Values are shown unmasked and focus goes to the back button, because
    // there is nothing to edit.
    private boolean showAllMessageSelect() {
        userText.setText(addUser);
        userText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        if (accType == 3 || accType == 4) {
            setPassLayoutVisible(false);
            setUrlLayoutVisible(false);
            setPortLayoutVisible(false);
            setKeyLayoutVisible(false);
        } else if (accType == 5 || accType == 6) {
            setPassLayoutVisible(false);
            setUrlLayoutVisible(false);
            setPortLayoutVisible(true);
            setKeyLayoutVisible(false);
            setTextTab(true);
            portText.setText(addPort);
            portText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if (accType == 1) {
            setPassLayoutVisible(true);
            setUrlLayoutVisible(true);
            setPortLayoutVisible(true);
            setKeyLayoutVisible(true);
            setTextTab(false);
            passwordText.setText(addPassword);
            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            portText.setText(addPort);
            portText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            adressText.setText(addUrl);
            adressText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            keyText.setText(addKey);
            keyText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            setUrlLayoutVisible(true);
            setPassLayoutVisible(true);
            setPortLayoutVisible(true);
            setKeyLayoutVisible(false);
            setTextTab(false);
            passwordText.setText(addPassword);
            passwordText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            portText.setText(addPort);
            portText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            adressText.setText(addUrl);
            adressText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        }
        backBut.requestFocus();
        return true;
    }

    @Override
    public void initModule(View view) {
        typeText = (TextView) view.findViewById(R.id.add_account_type);
        userTab = (TextView) view.findViewById(R.id.accountUserText);
        portTab = (TextView) view.findViewById(R.id.accountPortText);
        userText = (EditText) view.findViewById(R.id.add_account_user);
        passwordText = (EditText) view.findViewById(R.id.account_passwor);
        adressText = (EditText) view.findViewById(R.id.add_account_adress);
        portText = (EditText) view.findViewById(R.id.add_account_port);
        keyText = (EditText) view.findViewById(R.id.add_account_key);
        saveBut = (Button) view.findViewById(R.id.show_software);
        backBut = (Button) view.findViewById(R.id.add_account_save);
        passLay = (LinearLayout) view.findViewById(R.id.show_password);
        urlLay = (LinearLayout) view.findViewById(R.id.show_adress);
        portLay = (LinearLayout) view.findViewById(R.id.show_port);
        keyLay = (LinearLayout) view.findViewById(R.id.show_key);
        typeText.setOnKeyListener(this);
        adressText.setOnKeyListener(this);
        portText.setOnKeyListener(this);
        userText.setOnKeyListener(this);
        passwordText.setOnKeyListener(this);
        keyText.setOnKeyListener(this);
        saveBut.setOnKeyListener(this);
        backBut.setOnKeyListener(this);
    }

    @Override
    public void startRun(Intent intent, RecordIntent inter) {
        // The same id is passed to super.startRun and Globals.setUiType. Keep both values equal.
        super.startRun(intent, inter, STOP_VIEW);
    }

    @Override
    public void stratThread(Intent intent) {
        // This handler is registered globally so other code can post to this view while it runs.
        Globals.setHandler(handlers);
        Globals.setUiType(STOP_VIEW);
    }

    @Override
    public void stratHandle(Intent intent, View view) {
        if (intent != null) {
            Bundle b = intent.getExtras();
            // Bundle.getInt yields 0 when "item" is absent. Add callers must pass -1 explicitly,
            // or okKey will overwrite entry 0 instead of appending. Alter and check callers must
            // pass a valid index into "list".
            currentItem = b.getInt("item");
            isRewriter = b.getBoolean("alter", false);
            mode = b.getString("mode", "add");
            // The caller's list becomes the working list. Edits are written into it and the whole
            // list is handed back through onRecall, so the caller must read "list" from the result
            // rather than keep its own copy.
            accounts = (ArrayList<Account>) b.getSerializable("list");
            b.getString("type", null);
            if (mode.equalsIgnoreCase("add")) {
                saveBut.setVisibility(View.VISIBLE);
                initData(b.getString("type"));
            } else if (mode.equalsIgnoreCase("alter")) {
                saveBut.setVisibility(View.VISIBLE);
                initDataAlter();
            } else if (mode.equalsIgnoreCase("check")) {
                saveBut.setVisibility(View.GONE);
                initDataMessage();
            } else {
                saveBut.setVisibility(View.GONE);
                initDataMessage();
            }
        }
    }

    @Override
    public void finishThread() {

    }

    @Override
    public void finishHandle() {

    }

    @Override
    public boolean keyNumber(int msgid, KeyEvent kEvent) {
        return super.keyNumber(msgid, kEvent);
    }

    @Override
    public boolean keyMenu(KeyEvent kEvent) {
        // Menu is a shortcut to the back button, from any field.
        if (!backBut.isFocused()) {
            backBut.requestFocus();
        }
        return true;
    }

    @Override
    public boolean keyExit(KeyEvent kEvent) {
        // Any of the form's views holding focus routes Exit through exitKey's validate/save
        // prompt. The key is consumed even when none of them is focused.
        if (typeText.isFocused() || adressText.isFocused()
                || portText.isFocused() || userText.isFocused()
                || passwordText.isFocused() || keyText.isFocused()
                || saveBut.isFocused() || backBut.isFocused()) {
            exitKey();
        }
        return true;
    }

    @Override
    public boolean keyOk(KeyEvent kEvent) {
        // OK acts only on the two buttons. On an input field it is consumed with no effect.
        if (saveBut.isFocused()) {
            okKey();
        } else if (backBut.isFocused()) {
            exit();
        }
        return true;
    }

    @Override
    public boolean keyUp(KeyEvent kEvent) {
        // Up walks the visible fields in reverse for the current type. From typeText it wraps to
        // the save button, and both buttons jump to the last visible field. The chain must match
        // the rows showSelect leaves visible.
        switch (accType) {
            case 0:
            case 2:
                if (saveBut.isFocused() || backBut.isFocused()) {
                    portText.requestFocus();
                } else if (portText.isFocused()) {
                    adressText.requestFocus();
                } else if (adressText.isFocused()) {
                    passwordText.requestFocus();
                } else if (passwordText.isFocused()) {
                    userText.requestFocus();
                } else if (userText.isFocused()) {
                    typeText.requestFocus();
                } else if (typeText.isFocused()) {
                    saveBut.requestFocus();
                }
                break;
            case 1:
                if (saveBut.isFocused() || backBut.isFocused()) {
                    keyText.requestFocus();
                } else if (keyText.isFocused()) {
                    portText.requestFocus();
                } else if (portText.isFocused()) {
                    adressText.requestFocus();
                } else if (adressText.isFocused()) {
                    passwordText.requestFocus();
                } else if (passwordText.isFocused()) {
                    userText.requestFocus();
                } else if (userText.isFocused()) {
                    typeText.requestFocus();
                } else if (typeText.isFocused()) {
                    saveBut.requestFocus();
                }
                break;
            case 3:
            case 4:
                if (saveBut.isFocused() || backBut.isFocused()) {
                    userText.requestFocus();
                } else if (userText.isFocused()) {
                    typeText.requestFocus();
                } else if (typeText.isFocused()) {
                    saveBut.requestFocus();
                }
                break;
            case 5:
            case 6:
                if (saveBut.isFocused() || backBut.isFocused()) {
                    portText.requestFocus();
                } else if (portText.isFocused()) {
                    userText.requestFocus();
                } else if (userText.isFocused()) {
                    typeText.requestFocus();
                } else if (typeText.isFocused()) {
                    saveBut.requestFocus();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean keyDown(KeyEvent kEvent) {
        // Down is the mirror of keyUp. Keep both chains in step when fields are added to a type.
        switch (accType) {
            case 0:
            case 2:
                if (typeText.isFocused()) {
                    userText.requestFocus();
                    szBackDoorShowAll = "";
                } else if (saveBut.isFocused() || backBut.isFocused()) {
                    typeText.requestFocus();
                } else if (userText.isFocused()) {
                    passwordText.requestFocus();
                } else if (passwordText.isFocused()) {
                    adressText.requestFocus();
                } else if (adressText.isFocused()) {
                    portText.requestFocus();
                } else if (portText.isFocused()) {
                    saveBut.requestFocus();
                }
                break;
            case 1:
                if (typeText.isFocused()) {
                    userText.requestFocus();
                    szBackDoorShowAll = "";
                } else if (saveBut.isFocused() || backBut.isFocused()) {
                    typeText.requestFocus();
                } else if (userText.isFocused()) {
                    passwordText.requestFocus();
                } else if (passwordText.isFocused()) {
                    adressText.requestFocus();
                } else if (adressText.isFocused()) {
                    portText.requestFocus();
                } else if (portText.isFocused()) {
                    keyText.requestFocus();
                } else if (keyText.isFocused()) {
                    saveBut.requestFocus();
                }
                break;
            case 3:
            case 4:
                if (typeText.isFocused()) {
                    userText.requestFocus();
                    szBackDoorShowAll = "";
                } else if (saveBut.isFocused() || backBut.isFocused()) {
                    typeText.requestFocus();
                } else if (userText.isFocused()) {
                    saveBut.requestFocus();
                }
                break;
            case 5:
            case 6:
                if (typeText.isFocused()) {
                    userText.requestFocus();
                    szBackDoorShowAll = "";
                } else if (saveBut.isFocused() || backBut.isFocused()) {
                    typeText.requestFocus();
                } else if (userText.isFocused()) {
                    portText.requestFocus();
                } else if (portText.isFocused()) {
                    saveBut.requestFocus();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean keyLeft(KeyEvent kEvent) {
        // With the "alter" flag set, the type cannot be cycled and left/right only move between
        // the two buttons.
        if (isRewriter) {
            if (backBut.isFocused()) {
                saveBut.requestFocus();
            } else if (saveBut.isFocused()) {
                backBut.requestFocus();
            }
        } else {
            if (typeText.isFocused()) {
                // Cycling wraps around. Left from position 0 gives 6 (types.length - 1), and right
                // from 6 gives 0. Field text is kept across type changes and only filtered at
                // save.
                accType--;
                accType = accType >= 0 ? accType : types.length - 1;
                if (accType < 0) {
                    accType = types.length - 1;
                }
                typeText.setText(types[accType]);
                showSelect(accType);
            } else if (backBut.isFocused()) {
                saveBut.requestFocus();
            } else if (saveBut.isFocused()) {
                backBut.requestFocus();
            }
        }
        return true;
    }

    @Override
    public boolean keyRight(KeyEvent kEvent) {
        if (isRewriter) {
            if (backBut.isFocused()) {
                saveBut.requestFocus();
            } else if (saveBut.isFocused()) {
                backBut.requestFocus();
            }
        } else {
            if (typeText.isFocused()) {
                accType++;
                if (accType >= types.length) {
                    accType = 0;
                }
                typeText.setText(types[accType]);
                showSelect(accType);
            } else if (backBut.isFocused()) {
                saveBut.requestFocus();
            } else if (saveBut.isFocused()) {
                backBut.requestFocus();
            }
        }
        return true;
    }

    // The colour keys are not handled here. Returning false leaves them to other handlers.
    @Override
    public boolean keyRed(KeyEvent kEvent) {
        return false;
    }

    @Override
    public boolean keyGreen(KeyEvent kEvent) {
        return false;
    }

    @Override
    public boolean keyYellow(KeyEvent kEvent) {
        return false;
    }

    @Override
    public boolean keyBlue(KeyEvent kEvent) {
        return false;
    }

    // VISIBLE is set only when the row is not already shown, and GONE removes the row from layout.
    // After GONE, isPassLayoutShow returns false, which the fill code in initDataAlter relies on.
    private void setPassLayoutVisible(boolean isShow) {
        if (isShow && !isPassLayoutShow()) {
            passLay.setVisibility(View.VISIBLE);
        } else if (!isShow) {
            passLay.setVisibility(View.GONE);
        }
    }

    private boolean isPassLayoutShow() {
        return passLay.getVisibility() == View.VISIBLE;
    }

    private void setUrlLayoutVisible(boolean isShow) {
        if (isShow && !isUrlLayoutShow()) {
            urlLay.setVisibility(View.VISIBLE);
        } else if (!isShow) {
            urlLay.setVisibility(View.GONE);
        }
    }

    private boolean isUrlLayoutShow() {
        return urlLay.getVisibility() == View.VISIBLE;
    }

    private void setPortLayoutVisible(boolean isShow) {
        if (isShow && !isPortLayoutShow()) {
            portLay.setVisibility(View.VISIBLE);
        } else if (!isShow) {
            portLay.setVisibility(View.GONE);
        }
    }

    private boolean isPortLayoutShow() {
        return portLay.getVisibility() == View.VISIBLE;
    }

    private void setKeyLayoutVisible(boolean isShow) {
        if (isShow && !isKeyLayoutShow()) {
            keyLay.setVisibility(View.VISIBLE);
        } else if (!isShow) {
            keyLay.setVisibility(View.GONE);
        }
    }

    private boolean isKeyLayoutShow() {
        return keyLay.getVisibility() == View.VISIBLE;
    }

    // For non-reader types the labels are reset only on rows that are visible. Hidden rows keep
    // their old label until they are shown again by a later call.
    private void setTextTab(boolean isReder){
        if(!isReder && isUrlLayoutShow()){
            userTab.setText(R.string.account_user);
        }else if(isReder){
            userTab.setText(R.string.account_box_id);
        }
        if(!isReder && isPortLayoutShow()){
            portTab.setText(R.string.account_port);
        }else if(isReder){
            portTab.setText(R.string.account_freq);
        }
    }
}
