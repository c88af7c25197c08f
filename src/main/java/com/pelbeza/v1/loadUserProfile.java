/*
 * Reads values from a profile file on external storage and counts the entries of a report folder.
 * The constructor builds the paths through init, and each reader opens the profile file anew from
 * fullPath and closes it after reading. The value readers split a line on "KEY:" and keep the text
 * up to the next ";", so a line "USER_LV:3;USER_EXP:40;" gives "3" from user_lv and "40" from
 * user_exp. A missing file makes them throw IOException to the caller.
 */
package com.pelbeza.v1;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;

public class loadUserProfile {

    private static final String TAG = "CHECK";
    private static final String ROI = "ROI";
    private static final String USER_LV = "USER_LV";
    private static final String USER_EXP = "USER_EXP";
    private static final String profilename = "USR_PRO.obct";
    private static final String sysFolder = "SYS"+File.separator;
    private static final String reportFolder = "report"+File.separator;
    private static final String profileFolder ="PROFILE"+File.separator;
    private static final String LT_CONSEC_WIN = "CONSEC_WIN";

    //type variables
    private String mainPath;
    private String fullPath;
    private String IO;

    public loadUserProfile(){
        init();
    }

    private void init(){
        mainPath = Environment.getExternalStorageDirectory()+File.separator+"OBC Training Emulator"+File.separator;
        fullPath = mainPath+sysFolder+profileFolder+File.separator+profilename;
    }

    public String usrProfile() throws IOException{
        File file   = new File(fullPath);
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        // Returns the first line as is, or null for an empty file.
        String line = bufferedReader.readLine();
        bufferedReader.close();
        return line;
    }

    public String user_lv() throws IOException{
        File file   = new File(fullPath);
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line;
        String lv = "1";
        // Every line is read and the last one wins; each must hold "USER_LV:" or the [1] index
        // throws ArrayIndexOutOfBoundsException. An empty file leaves the default "1".
        while ((line = bufferedReader.readLine()) != null) {
            lv = line.split(USER_LV+":")[1].split(";")[0];
        }
        bufferedReader.close();
        return lv;
    }

    public String user_exp() throws IOException{
        File file   = new File(fullPath);
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String exp = "0";
        // Only the first line is read here; an empty file gives "0", and a first line without the
        // key throws at [1].
        String line = bufferedReader.readLine();
        if (line != null){
            exp = line.split(USER_EXP+":")[1].split(";")[0];
        }
        bufferedReader.close();
        return exp;
    }


    public String user_roi() throws IOException{
        File file   = new File(fullPath);
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String roi = "0";
        String line = bufferedReader.readLine();
        if (line != null){
            roi = line.split(ROI+":")[1].split(";")[0];
        }
        bufferedReader.close();
        return roi;
    }

    public String user_conwin() throws IOException{
        File file   = new File(fullPath);
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String conroi = "0";
        String line = bufferedReader.readLine();
        if (line != null){
            conroi = line.split(LT_CONSEC_WIN+":")[1].split(";")[0];
        }
        bufferedReader.close();
        return conroi;
    }

    public int user_roi_number() throws NullPointerException{
        String path = mainPath+reportFolder;
        File files = new File(path);
        // Counts files and folders directly inside report; File.list gives null if the folder is
        // missing or unreadable, which requireNonNull turns into a NullPointerException.
        return Objects.requireNonNull(files.list()).length;
    }



}
