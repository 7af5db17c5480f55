/*
 * Provides a per-device unique id kept both in shared preferences and in a hidden file at the
 * external storage root. The callback form checks preferences, then the file, and copies any id
 * found in the file back into preferences. Only when both are empty does it ask the server for a
 * new id. When the reply is unusable or the request is cancelled, it generates a prefixed random
 * UUID locally. A new id is stored in both places before the callback runs. The synchronous form
 * only reads and never creates or stores an id. File access happens only when
 * WRITE_EXTERNAL_STORAGE is granted.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class UniqueIDUtil {
    private static final String TAG = "GameSDK:UniqueIDUtil";
    /**
     * 获取uniqueid接口
     * @param context
     * @param callBack
     */
    public static void getUniqueId(final Context context, final CSCallback<String> callBack)
    {
        //本地获取已保存的uniqueid
        String uniqueid=SharedPreferenceUtil.getPreference(context, "UNIQUEID4366", "");
        //当sp未缓存到uniqueid,对sd卡尝试读取
        if (TextUtils.isEmpty(uniqueid)&&verifyStoragePermissions(context))
        {
            if (!TextUtils.isEmpty(getSDPath()))
            {
                uniqueid=readFile(getSDPath()+File.separator+".unique4366");
                if (!TextUtils.isEmpty(uniqueid)) {
                    SharedPreferenceUtil.savePreference(context, "UNIQUEID4366", uniqueid);
                }
            }
        }
        // Re-read from preferences so the value comes from one source, whether it was already
        // cached or just copied from the file.
        uniqueid=SharedPreferenceUtil.getPreference(context, "UNIQUEID4366", "");
        Log.d(TAG, "uniqueid:"+uniqueid);
        if (!TextUtils.isEmpty(uniqueid))
        {
            // The first argument is 1 on every path, so callers cannot tell a cached id from a new
            // or generated one by it.
            callBack.onSuccess(1, uniqueid);
        }else
        {
            // The request is sent with an empty parameter map.
            HashMap<String,Object> params=new HashMap<String,Object>();
            CS93GameSDKMasterAsyTask.newInstance().doPost(context,
                    "https://api.sdk-host.example/sdk/makeDeviceUniqueId", params, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            String unique_id="";
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // A server id is used only when code is "1" and data.unique_id is
                                // non-empty. A missing data object makes optJSONObject return
                                // null, and the call on it throws into the catch below.
                                if ("1".equals(jsonObject.optString("code"))&&!TextUtils.isEmpty(jsonObject.optJSONObject("data").optString("unique_id")))
                                {
                                    Log.d(TAG, "response0:"+response);
                                    unique_id=jsonObject.optJSONObject("data").optString("unique_id");
                                }else {
                                    //当返回错误data,默认本地生成一个uniqueid(前缀4366)
                                    unique_id="4366_"+UUID.randomUUID().toString();
                                    Log.d(TAG, "onResponse1: "+unique_id);
                                }
                            } catch (Exception e) {
                                //data数据结构改变或者其它异常
                                Log.e(TAG, "onResponse: "+e.getMessage() );
                                // Every parse failure also ends in a generated id, so onResponse
                                // always delivers a non-empty id.
                                unique_id="4366_"+UUID.randomUUID().toString();
                                Log.e(TAG, "onResponse2: "+unique_id);
                            }
                            // Stored before the callback, so a later call finds the id in
                            // preferences and skips the request.
                            storeUniqueId(context,unique_id);
                            callBack.onSuccess(1, unique_id);

                        }

                        @Override
                        public void onCancel() {
                            //接口请求失败或者取消默认本地生成一个uniqueid(前缀4366)
                            String unique_id="4366_"+ UUID.randomUUID().toString();
                            // The cancel path stores and returns a generated id in the same way as
                            // the error branches above.
                            storeUniqueId(context,unique_id);
                            Log.d(TAG, "onCancel: "+unique_id);
                            callBack.onSuccess(1, unique_id);
                        }
                    });
        }

    }

    /**
     * 本地储存化uniqueid
     * @param context
     * @param uid  需要存的数据
     */
    private static void storeUniqueId(Context context, String uid)
    {
        //向sp写uniqueid
        SharedPreferenceUtil.savePreference(context, "UNIQUEID4366", uid);
        //向sd卡写uniqueid
        String sdPath=getSDPath();
        // The file copy is skipped when permission is missing or storage is not mounted, and then
        // the id lives only in preferences.
        if (verifyStoragePermissions(context)&&!TextUtils.isEmpty(sdPath))
        {
            writeFile(sdPath+ File.separator+".unique4366", uid);
        }
    }

    public static String getUniqueId(Context context)
    {
        String uniqueid=SharedPreferenceUtil.getPreference(context, "UNIQUEID4366", "");
        //当sp未缓存到uniqueid,对sd卡尝试读取
        if (TextUtils.isEmpty(uniqueid)&&verifyStoragePermissions(context))
        {
            if (!TextUtils.isEmpty(getSDPath()))
            {
                // Unlike the callback version, an id found in the file is not copied back into
                // preferences here.
                uniqueid=readFile(getSDPath()+ File.separator+".unique4366");
            }
        }
        return uniqueid;
    }

    /**
     * 获取sd卡根目录
     */
    private static String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if(sdCardExist)
        {
            //获取根目录
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Returns an empty string when storage is not mounted, which callers treat as a reason to
        // skip file access.
        return sdDir==null?"":sdDir.toString();
    }


    /**
     * 判断是否有外部存储写权限
     * @param context
     * @return
     */
    private static boolean verifyStoragePermissions(Context context) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }



    /**
     * 写文件
     * @param path
     * @param data
     */
    private static boolean writeFile(String path,String data){
        File file = new File(path);
        // Creates the parent directory when it is missing. The FileOutputStream opened below
        // replaces any previous contents of the file.
        File dir = new File(file.getParent());
        if(!dir.exists()){
            dir.mkdirs();
        }
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (out!=null)
                try{out.close();}catch (IOException err){err.printStackTrace();}
        }
        return true;
    }


    /**
     * 读文件
     * @param path
     * @return
     */
    private static String readFile(String path){
        File file = new File(path);
        String temp="";
        if(file.exists()&&file.isFile()){
            StringBuilder result = new StringBuilder();
            BufferedInputStream in =null;
            try{
                in = new BufferedInputStream(new FileInputStream(file));
                int len = 0;
                byte[] data = new byte[1024];
                // Reads in 1024-byte chunks and concatenates them. A missing file gives "", and a
                // read error returns whatever was read before it.
                while((len=in.read(data))>0){
                    result.append(new String(data,0,len));
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(in!=null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            temp=result.toString();
        }
        return temp;
    }
}
