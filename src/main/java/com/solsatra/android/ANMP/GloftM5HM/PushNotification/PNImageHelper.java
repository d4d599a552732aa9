/*
 * Caches push notification images on external storage under a "pn_images" folder, where each asset
 * has its own subfolder holding image.jpg and etag.txt. A static map from timestamp to asset name
 * records when each asset was added and is persisted in Time_log.txt as one "timestamp,name" line
 * per entry. loadMap must run before addAsset, because the map starts null; saveMap writes it back
 * in ascending timestamp order, or deletes the file when the map is empty. Two pruning methods
 * remove entries older than one week, or the oldest entries beyond a limit of 15, deleting each
 * asset's folder along with its map entry. Most I/O errors are swallowed and reported as null, a
 * default etag or no change.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PNImageHelper {

    // The current expiration setting is one week
    private static Map timeLog;
    /**
     * 1000*60*60*24*7 = 604,800,000 ms, which fits in an int.
     */
    private static Integer expiryMillis = 1000 * 60 * 60 * 24 * 7;
    private static Integer maxResourceCount = 15;


    public static String GetExternalPnFolder(Context context)
    {
        return SUtils.getSDFolder() + "/" + "pn_images";
    }


    //////////////////////////////////////////////
    //  Return a Bitmap Image object filled with the expected asset
    //////////////////////////////////////////////

    public static Bitmap LoadBitmapImageFromStorage(Context context, String asset_name)
    {
        // For asset "promo" the file read is <sd folder>/pn_images/promo/image.jpg; a missing file
        // or an I/O error yields null.
        String pathfolder = GetExternalPnFolder(context);

        try {
            String absolutePath = pathfolder + "/" + asset_name + "/image.jpg";

            File f = new File(absolutePath);

            if (f.exists())
            {
                FileInputStream fis = new FileInputStream(f);
                Bitmap remoteImage = BitmapFactory.decodeStream(fis);
                fis.close();
                return remoteImage;
            }else{
                return null;
            }

        }catch (IOException e)
        {
            return null;
        }
    }

    //////////////////////////////////////////////
    //  Save a received Bitmap Image object
    //////////////////////////////////////////////

    public static String SaveBitmapImageToExternalStorage(Context context, Bitmap bitmap, String asset_name)
    {
        String pathfolder = GetExternalPnFolder(context);

        // mkdir creates only one level, so the root folder is made first to give the asset folder
        // a parent.
        File downloadFolder = new File(pathfolder);
        if(!downloadFolder.exists())
        {
            downloadFolder.mkdir();		// create root download folder
        }

        pathfolder += ("/" + asset_name);
        File assetsfolder = new File(pathfolder);
        if(!assetsfolder.exists())
        {
            assetsfolder.mkdir();		// create asset folder if is not there
        }


        // Any earlier image.jpg for the asset is overwritten, encoded as JPEG at quality 100.
        String absolutePath = pathfolder + "/" + "image.jpg";

        FileOutputStream fos = null;
        try {

            File iFile = new File(absolutePath);
            fos = new FileOutputStream(iFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        }catch (Exception e)
        {
            return null;
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        // Returns the asset folder path rather than the file path, or null if writing failed.
        return pathfolder;
    }


    //////////////////////////////////////////////
    //  GET AND SAVE API USED TO KEEP TRACK OF THE etag FOR EACH ASSET
    //////////////////////////////////////////////


    public static void saveAssetEtag(Context context, String asset_name, String _etag)
    {
        String pathfolder = GetExternalPnFolder(context);
        pathfolder += ("/" + asset_name);
        pathfolder += "/" + "etag.txt";

        File file;
        try {

            file = new File(pathfolder);
            // Parent folders and an empty file are created when missing; any failure here is
            // ignored and the write below is still attempted.
            if (!file.exists()) {
                File parent = new File(file.getParent());
                parent.mkdirs();    // Create parent directory if does not exist
                file.createNewFile();
            }
        }catch (Exception e)
        {

        }

        // The stream replaces the file's content rather than appending, and try-with-resources
        // closes it even if writing fails.
        try (FileOutputStream fOut = new FileOutputStream(pathfolder)) {

            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            // Write the string to the file
            osw.write(_etag);
            osw.flush();
            osw.close();

        }catch (Exception e)
        {

        }
    }

    //////////////////////////////////////////////
    //  Read the stored etag of an asset, "0000000000" if there is none
    //////////////////////////////////////////////

    public static String getEtagAssetFromFile(Context context, String asset_name)
    {
        String pathfolder = GetExternalPnFolder(context);
        pathfolder += ("/" + asset_name);
        pathfolder += "/" + "etag.txt";

        try
        {
            File f = new File(pathfolder);
            if (f.exists()) {

                // The buffer is sized from the file length and filled by a single read; the text
                // is decoded with the platform default charset.
                byte[] buffer = new byte[(int) f.length()];
                FileInputStream fis = new FileInputStream(f);
                fis.read(buffer);
                fis.close();

                String _etag =  new String(buffer);
                return _etag;

            }else{
                // The same "0000000000" value is returned for a missing file and for a read error.
                return "0000000000";
            }
        }catch(Exception e)
        {
            return "0000000000";
        }
    }


    //////////////////////////////////////////////
    //  MANAGE THE MAP USED TO REMOVE THE ASSETS USED BY THE PUSH NOTIFICATION 
    //////////////////////////////////////////////

    public static void loadMap(Context context)
    {
        String pathfolder = GetExternalPnFolder(context);
        pathfolder += "/" + "Time_log.txt";

        // Any entries already in memory are discarded; a missing log file leaves an empty map.
        timeLog = null;
        timeLog = new HashMap<Long, String>();

        File f = null;

        try {

            f= new File(pathfolder);
            if (!f.exists()) {

                return;
            }

            BufferedReader reader = new BufferedReader(new FileReader(f));
            String line;
            while ((line = reader.readLine()) != null) {
                // The split limit of 2 keeps commas inside names, so "1700,a,b" gives key 1700 and
                // name "a,b"; lines without a comma are skipped.
                String[] separatedLine = line.split(",",2);
                if(separatedLine.length >= 2) {
                    Long key = Long.parseLong(separatedLine[0]);
                    String value = separatedLine[1];
                    timeLog.put(key,value);
                }
            }
            reader.close();

        } catch (IOException e) {

        }

        sortMapByKey();
    }

    public static void saveMap(Context context)
    {
        // Does nothing if loadMap has never run.
        if (timeLog != null)
        {
            String pathfolder = GetExternalPnFolder(context);
            pathfolder += "/" + "Time_log.txt";

            File f = null;

            try {
                f= new File(pathfolder);
                if (!f.exists()) {
                    File parent = new File(f.getParent());
                    parent.mkdirs();            // Create parent directory if does not exist
                    f.createNewFile();          // Create file if does not exist
                }

            }catch (Exception e)
            {
                return;
            }


            try {
                // The file was just created when missing, so an empty map still ends with no log
                // file on disk.
                if(timeLog.isEmpty())        //  When timeLog is empty, delete the file.
                {
                    f.delete();
                }
                else{
                    sortMapByKey();

                    FileWriter writer = new FileWriter(f);
                    BufferedWriter buffer = new BufferedWriter(writer);

                    Set<Long> keySet = (Set<Long>)timeLog.keySet();
                    Iterator<Long> iter = keySet.iterator();

                    try {
                        while(iter.hasNext()){
                            long key = iter.next();
                            String value = (String)timeLog.get(key);
                            // Written in the same "key,value" form that loadMap parses back.
                            buffer.write(  key + "," + value + "\n");
                        }
                    } finally {
                        buffer.close();
                    }
                }

            }catch (Exception e)
            {
            }
        }
    }

    public static void addAsset(Context context, String asset_name, Long timeStamp)
    {
        // Removing the name first keeps one timestamp per asset; putting a timestamp another asset
        // already uses replaces that asset's entry.
        removeAssetByName(asset_name);
        timeLog.put(timeStamp,asset_name);
    }

    public static void removeAssetByName(String asset_name)
    {
        if (timeLog != null && !timeLog.isEmpty())
        {
            Iterator it = timeLog.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                // Names match case-insensitively, so "Promo" also removes "promo".
                if (asset_name.equalsIgnoreCase((String)pairs.getValue()))
                {
                    it.remove();
                }
            }
        }
    }

    public static boolean removeSavedImageFile(Context context, String asset_name)
    {
        String pathfolder = GetExternalPnFolder(context);
        pathfolder += ("/" + asset_name);

        File dir = new File(pathfolder);
        if (dir.exists())
        {
            // Only the folder's direct entries are deleted; true is returned when listing fails,
            // and otherwise the result of deleting the folder, which is false if it did not exist.
            File[] files = dir.listFiles();
            if (files == null )
            {
                return true;
            }
            for (int i = 0; i < files.length; i++)
            {
                files[i].delete();
            }
        }
        return dir.delete();
    }


    public static Map<Long, String> getTimeLog() {
        // Returns the live map, so changes made by the caller affect what saveMap writes.
        return timeLog;
    }

    public static void checkAndRemoveExpiredResouce(Context context)      // Check One Week Time lime and remove.
    {
        if (timeLog == null || timeLog.isEmpty()) return;

        long currentTime = System.currentTimeMillis();
        Iterator it = timeLog.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry pairs = (Map.Entry)it.next();
            // An entry expires once its timestamp plus 604,800,000 ms is before now, e.g. key 0 is
            // removed when the time is 604,800,001; the iterator's remove keeps the loop valid
            // while deleting.
            if (((Long)pairs.getKey() + expiryMillis) < currentTime)
            {
                removeSavedImageFile(context, (String) pairs.getValue());
                it.remove();
            }
        }
    }

    public static void checkAndRemoveIfReachLimitedResourceAmount(Context context)       // Check if Amount is over the Limitation. Remove from Map.
    {
        if (timeLog == null || timeLog.isEmpty()) return;
        sortMapByKey();
        List<Long> keysList = new ArrayList<Long>(timeLog.keySet());
        // One more than the excess is removed, making room for a new asset: 15 entries remove 1,
        // 20 remove 6, both leaving 14, while 14 or fewer give zero or less and nothing is
        // removed.
        int removeCount = timeLog.size() - maxResourceCount + 1;
        for (int i = 0; i < removeCount; i++)
        {
            // The key list is a sorted copy taken before removal, so index i runs over the oldest
            // entries while the map shrinks.
            removeSavedImageFile(context, (String)timeLog.get(keysList.get(i)));
            timeLog.remove(keysList.get(i));
        }

    }

    public static void sortMapByKey(){
        // Copying into a TreeMap orders the entries by ascending timestamp.
        timeLog = new TreeMap<Long, String>(timeLog);
    }

}
