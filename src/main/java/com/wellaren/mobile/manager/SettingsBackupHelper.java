/*
 * Copies the app's default shared-preferences XML and its data.db database to and from a folder on
 * external storage, saved as AppSettings.xml and Database.db. The folder name comes from the app
 * config. Each method streams bytes through a 1 KB buffer, returns false on any exception, and
 * closes both streams in finally. Backups require the external storage root to be writable and
 * create the folder first; restores skip that check.
 */
package com.wellaren.mobile.manager;

import android.os.Environment;

import com.wellaren.mobile.context.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class SettingsBackupHelper {
	public static boolean backupSettings(final ApplicationContext appContext)
	{
		InputStream inStream = null;
		OutputStream out = null;

		try {
			// The path is built by hand from the package name, e.g. package a.b gives
			// /data/data/a.b/shared_prefs/a.b_preferences.xml. Input is opened before the storage
			// check, so a missing preferences file returns false early.
			String prefSrc = "/data/data/" + appContext.getPackageName() + "/shared_prefs/" + appContext.getPackageName() + "_preferences.xml";
			inStream = new FileInputStream(prefSrc);

	        File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard.canWrite()) {
				// create database folder if it does not exist
	            File folder = new File(sdCard + "/" + appContext.appConfig.getApplicationFolder() + "/");
	            // The mkdirs result is ignored. If the folder still doesn't exist, opening the
	            // output throws and the method returns false.
	            folder.mkdirs();
				
	            File file = new File(sdCard + "/" + appContext.appConfig.getApplicationFolder() + "/", "AppSettings.xml");

	            // Opening the stream truncates any earlier backup file of the same name.
	            out = new FileOutputStream(file);

	            byte[] buf = new byte[1024];
	            int len;
	            // Copies until read returns -1 at end of file.
	            while ((len = inStream.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }

			}
			else	return false;
		}
		catch (Exception e) {
			return false;
		}
		finally {
			try {
				// Close failures are swallowed, so they never change the returned value.
				if (out != null) {
					out.flush();
					out.close();
				}
				if (inStream != null) inStream.close();
			} catch (Exception ex) {
			}
		}
		return true;
	}

	public static boolean backupDatabase(final ApplicationContext appContext)
	{
		InputStream inStream = null;
		OutputStream out = null;

		try {
			// Gives the absolute path of data.db in the app's database directory.
			String databasePath = appContext.getDatabasePath("data.db").toString();
			inStream = new FileInputStream(databasePath);

	        File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard.canWrite()) {
				// create database folder if it does not exist
	            File folder = new File(sdCard + "/" + appContext.appConfig.getApplicationFolder() + "/");
	            folder.mkdirs();
				
	            File file = new File(sdCard + "/" + appContext.appConfig.getApplicationFolder() + "/", "Database.db");

	            out = new FileOutputStream(file);

	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = inStream.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }

			}
			else	return false;
		}
		catch (Exception e) {
			return false;
		}
		finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (inStream != null) inStream.close();
			} catch (Exception ex) {
			}
		}
		return true;
	}

	public static boolean restoreDatabase(final ApplicationContext appContext)
	{
		InputStream inStream = null;
		OutputStream out = null;

		try {
	        File sdCard = Environment.getExternalStorageDirectory();
            File file = new File(sdCard + "/" + appContext.appConfig.getApplicationFolder() + "/", "Database.db");

            // A missing backup throws here and returns false before the live database is opened.
            inStream = new FileInputStream(file);

            String databasePath = appContext.getDatabasePath("data.db").toString();
            // Opening the destination truncates the live data.db, so a read failure mid-copy
            // leaves it partly written and the method returns false.
            out = new FileOutputStream(databasePath);

	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = inStream.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
		}
		catch (Exception e) {
			return false;
		}
		finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (inStream != null) inStream.close();
			} catch (Exception ex) {
			}
		}
		return true;
	}
	
	public static boolean restoreSettings(final ApplicationContext appContext)
	{
		InputStream inStream = null;
		OutputStream out = null;

		try {
	        File sdCard = Environment.getExternalStorageDirectory();
            File file = new File(sdCard + "/" + appContext.appConfig.getApplicationFolder() + "/", "AppSettings.xml");

            inStream = new FileInputStream(file);

            // Same hand-built preferences path as in backupSettings; the restored file replaces
            // the live preferences XML.
            String prefDst = "/data/data/" + appContext.getPackageName() + "/shared_prefs/" + appContext.getPackageName() + "_preferences.xml";
            out = new FileOutputStream(prefDst);

	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = inStream.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
		}
		catch (Exception e) {
			return false;
		}
		finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (inStream != null) inStream.close();
			} catch (Exception ex) {
			}
		}
		return true;
	}
}
