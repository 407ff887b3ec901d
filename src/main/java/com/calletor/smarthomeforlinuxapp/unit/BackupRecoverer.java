/*
 * Restores app data from a backup text file on external storage. recoverData reads and deletes the
 * file through readBackupFile and splits it into records. Only when there are exactly eight
 * records does it restore saved users from record 1 and the last login mode from record 4. When
 * the stored oldVersion preference is 403 or lower, it also copies each user whose name looks like
 * a phone number or email into a record with loginType 2, and updates lastCloudUser. Errors are
 * logged and swallowed, so a bad backup can leave data partly restored.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.UserDao;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.model.UserInfo;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class BackupRecoverer {

    private final String lineSeparator = "/r/n";
    /**
     * Resolved once when the class loads; readBackupFile looks for data.db inside this directory.
     */
    private static final String backupDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/boke/update/";
    private Context context;


    public BackupRecoverer(Context context){
        this.context = context;
    }


    /**
     * Parses a JSON array of objects with optional username, userpassword and flag keys, and
     * inserts one UserInfo per object. An absent or null key leaves that field at UserInfo's
     * default. Malformed JSON ends the loop at the bad element, and users inserted before it stay
     * inserted.
     */
    private void restoreUsers(String str){
        if (str == null){
            return;
        }
        UserDao userDao = UserDao.getInstance(context);

        try {
            if(!TextUtils.isEmpty(str)){
                JSONArray jsonArray = new JSONArray(str);
                if(jsonArray!=null&&jsonArray.length()!=0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject!=null){
                            UserInfo user = new UserInfo();
                            if(!jsonObject.isNull("username")){
                                user.setName(jsonObject.getString("username"));
                            }
                            if(!jsonObject.isNull("userpassword")){
                                user.setPassword(jsonObject.getString("userpassword"));
                            }
                            if(!jsonObject.isNull("flag")){
                                user.setFlag(jsonObject.getBoolean("flag"));
                            }
                            userDao.insertUserInfo(user);

                        }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Any value other than exactly "true" stores false, including "TRUE" because equals is
     * case-sensitive. A null value leaves the saved login mode untouched.
     */
    private void restoreLoginFlag(String flag){
        if (flag == null)
            return;
        if(flag.equals("true")){
            AppPrefs.saveLastLoginModel(context,true);
        }else {
            AppPrefs.saveLastLoginModel(context,false);
        }

    }

    /**
     * Reads the whole backup file into one string using the platform default charset, then deletes
     * the file after the read. Returns an empty string when the file is absent or an exception
     * occurs before the string is built.
     */
    protected String readBackupFile(){
        String pathname = backupDir + "data.db";
        File file = new File(pathname);
        String result = "";
        if (!file.exists()){
            return result;
        }
        try{
            FileInputStream inputStream = new FileInputStream(file);
            byte[] data = new byte[(int)file.length()];
            inputStream.read(data);
            result = new String(data);
            inputStream.close();
            file.delete();
            Log.i("BackupAndRecoverData",result.length()+"");
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    public void recoverData(){
        try{
            String backUpstr = readBackupFile();
            LogUtil.logInfo("backUpstr:",(backUpstr == null ? 0 : backUpstr.length()) + "");
            if (backUpstr == null || backUpstr.equals("")){
                return;
            }

            // split treats its argument as a regular expression, but this separator has no special
            // characters and so matches literally. Trailing empty strings are dropped, so a file
            // ending with a separator does not gain an extra record in the count below.
            String[] recordList = backUpstr.split(lineSeparator);
            if (recordList != null){
                Log.i("BackupAndRecoverData",recordList.length+"");
                // Only a backup of exactly eight records is used, and of these only indices 1 and
                // 4 are read.
                if (recordList.length == 8){
                    restoreUsers(recordList[1]);
                    restoreLoginFlag(recordList[4]);
                    // 350 is the fallback when oldVersion was never stored, so that case also
                    // takes the migration branch.
                    final int v = AppPrefs.getInt2("oldVersion", 350);
                    if (v<=403){
                        UserDao userDao = UserDao.getInstance(context);

                        ArrayList<UserInfo> users =  userDao.getUserInfos();
                        if(users==null){
                            return;
                        }
                        for(int i = 0;i<users.size();i++){
                            UserInfo user = users.get(i);
                            // Only names that pass isPhoneNumber or isEmail are copied. For
                            // example, "10000000000" (1 followed by ten digits) qualifies, while a
                            // plain username such as "admin" does not.
                            if(user.getName()!=null&&(isPhoneNumber(user.getName())||isEmail(user.getName()))){
                                UserInfo userNew = new UserInfo();
                                userNew.setName(user.getName());
                                userNew.setPassword(user.getPassword());
                                userNew.setFlag(user.isFlag());
                                userNew.setLoginType(2);
                                // Checking for an existing record with this name and loginType 2
                                // stops a repeated recovery from saving the same entry twice.
                                // lastCloudUser ends up as the last newly saved name in list
                                // order.
                                boolean isExist = DataSupport.isExist(UserInfo.class, "name = ? and loginType = ?",
                                        userNew.getName(),"2");
                                if(!isExist){
                                    userNew.save();
                                    AppPrefs.saveString("lastCloudUser", userNew.getName());
                                }
                            }
                        }
                        // If the saved last login info reports isLoginModel false, its account
                        // overrides whatever the loop put into lastCloudUser.
                        FloorInfo lastLoginInfo = AppPrefs.getLastLoginInfo(context);
                        if(lastLoginInfo!=null&&!lastLoginInfo.isLoginModel()){
                            AppPrefs.saveString("lastCloudUser", lastLoginInfo.getAccount());
                        }
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean isEmail(String email){
        String str="^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 正则表达式：验证手机号
     *
     * @return 验证成功返回true，验证失败返回false
     */
    private boolean isPhoneNumber(String mobiles) {

        String regexPhoneFormat = "^1\\d{10}$";

        Pattern pattern = Pattern.compile(regexPhoneFormat);
        Matcher m = pattern.matcher(mobiles);

        LogUtil.logInfo("手机格式:",m.matches()+"");
        return m.matches();
    }
}
