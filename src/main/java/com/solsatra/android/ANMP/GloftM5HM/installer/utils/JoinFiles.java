/*
 * Rebuilds one zip archive from numbered section files in a folder, streaming each through a
 * reused 512 KiB buffer. A single section is renamed into place instead of copied. The size and
 * count arguments are also stored in static fields, so these hold the latest call's values.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JoinFiles {
    static long totalSize;
    static int sectionCount;

    /**
     * Concatenates section.0 to section.(sectionCount-1) from outputPath into joinedFile.zip in
     * index order, deleting each section after it is copied. Returns false when a section is missing
     * or a read or write fails.
     */
    public static boolean join(String outputPath, ProgressListener listener, long totalSize, int sectionCount) {
        String filename = outputPath + "/joinedFile.zip";
        // Slot 0 is the reused full-size buffer; slot 1 is made fresh for each short tail, so
        // write emits exactly the bytes read.
        byte[][] buff = new byte[2][];
        buff[0] = new byte[524288];
        FileOutputStream outStream = null;
        DataInputStream dataInputStream = null;

        try {
            JoinFiles.totalSize = totalSize;
            JoinFiles.sectionCount = sectionCount;
            File f_ = new File(filename);
            f_.getParentFile().mkdirs();
            
            // With zero sections no output stream is opened and the loop is skipped; closing the
            // null stream then throws, so the catch returns false.
            if (sectionCount > 0) {
                f_.createNewFile();
                outStream = new FileOutputStream(filename);
            }
            
            for (int i = 0; i < sectionCount; i++) { // parts count
                File f = new File(outputPath + "/section.".concat(String.valueOf(i)));

                // One section needs no copy: the output is closed, the section is renamed onto it,
                // and the rename's result is returned.
                if (sectionCount == 1) {
                    outStream.close();
                    return f.renameTo(f_);
                }

                FileInputStream inputStream = new FileInputStream(f);
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                dataInputStream = new DataInputStream(bis);
                // available() on the freshly opened stream is taken as the section's size.
                long fileSize = dataInputStream.available();
                int size = 524288;
                long offset = 0L;
                // Example: a 1,200,000-byte section goes out as two 524,288-byte chunks from
                // buff[0] and a 151,424-byte tail through buff[1].
                while (offset < fileSize) {
                    int bytesToReadFromStream = (int) (fileSize - offset);
                    if (bytesToReadFromStream > size) {
                        bytesToReadFromStream = size;
                    }
                    if (bytesToReadFromStream == size) {
                        dataInputStream.readFully(buff[0]);
                        outStream.write(buff[0]);
                    }
                    else {
                        buff[1] = new byte[bytesToReadFromStream];
                        dataInputStream.readFully(buff[1]);
                        outStream.write(buff[1]);
                    }
                    offset += (long) bytesToReadFromStream;
                }
                inputStream.close();
                bis.close();
                dataInputStream.close();
                // A section is deleted only after a complete copy. A failure partway through
                // leaves the current and later sections on disk, while the earlier ones are
                // already gone.
                f.delete();
            }
            outStream.close();
            System.gc();
            return true;
        }
        catch (Exception e) {
            // The open streams are closed here too; closing one again does nothing.
            try {
                if (dataInputStream != null) dataInputStream.close();
                if (outStream != null) outStream.close();
            } catch (IOException ignored) {}
            // The partly written joinedFile.zip stays on disk.
            return false;
        }
    }

    public static boolean join(String outputPath, long totalSize, int sectionCount) {
        return join(outputPath, (ProgressListener)null, totalSize, sectionCount);
    }
}
