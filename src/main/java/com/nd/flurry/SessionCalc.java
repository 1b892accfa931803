/*
 * Keeps per-day usage statistics across launches in a private properties file and triggers
 * install, update and daily session reports. The single instance loads the file on the first
 * getInstance call. onStartSession must run before onEndSession, which needs the Session and start
 * time it sets up. HttpPost threads can set noNeedToSave to suppress one write.
 */
package com.nd.flurry;

import android.app.Activity;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class SessionCalc {
	private static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String FILENAME = "sessionCalc.txt";
	private static SessionCalc sessionCalc;
	private Activity activity;
	private boolean fileNotExist;
	private boolean isPropertyWell;
	protected boolean noNeedToSave;
	private Properties properties;
	private Session session;

	private SessionCalc() {

	}

	public static Date StringToDate(String source, String dateFormat){
		DateFormat formatter = new SimpleDateFormat(dateFormat);
		Date date = null;
		try {
			date = formatter.parse(source);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Later calls return the first instance and ignore their activity argument. A missing file
	 * sets fileNotExist, so the next onStartSession sends an install report.
	 */
	public static SessionCalc getInstance(Activity activity) {
		if (sessionCalc != null) {
			return sessionCalc;
		}
		sessionCalc = new SessionCalc();
		sessionCalc.activity = activity;
		sessionCalc.properties = new Properties();
		FileInputStream inputStream = null;
		try {
			inputStream = sessionCalc.activity.openFileInput(FILENAME);
			sessionCalc.properties.load(inputStream);
			sessionCalc.isPropertyWell=true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sessionCalc.fileNotExist = true;
		} catch (IOException e) {
			e.printStackTrace();
			sessionCalc.isPropertyWell=false;
			Log.e("SessionCalc", "load inputStream error");
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return sessionCalc;
	}

	private String getProperties(String key){
		// When the file has loaded, every key read here must be present. Otherwise get returns
		// null and toString is called on it.
		return isPropertyWell ? properties.get(key).toString():null;		
	}
	
	public static boolean isTheSameDay(Date date1,Date date2){
		// Compares year, month and day of month in the default time zone, so 23:59 on one day and
		// 00:01 the next count as different days.
		return date1.getYear()==date2.getYear() && date1.getMonth() == date2.getMonth() &&date1.getDate()==date2.getDate() ;
	}
	private void saveProperties() {
         // A set flag cancels exactly one write and is then cleared, so the following save goes
         // ahead.
         if(noNeedToSave){
        	 noNeedToSave=false;
        	 return;
         }
		FileOutputStream fos = null;
		try {
			fos = activity.openFileOutput(FILENAME, Activity.MODE_PRIVATE);
			properties.store(fos, "Update '' value");
			fileNotExist = false;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void onEndSession() {
		Date end = new Date();
		// Adds the seconds since the last start or end to the total. A start at 10:00:00, an end
		// at 10:05:30 and a prior total of 120 give 450. The start date then moves to now, so the
		// next end counts only new time.
		long timeOnce = (int) (end.getTime() - session.getStartDate().getTime()) / 1000;
		session.setStime(timeOnce + session.getStime());
		properties.setProperty("ostime", session.getOstime());
		properties.setProperty("stime", session.getStime() + "");
		properties.setProperty("snum", session.getSnum() + "");
		properties.setProperty("versionCode", session.getVersionCode());
		saveProperties();
		session.setStartDate(end);
		Log.e("onEndSession", session.toString());
	}

	public void onStartSession(Channel ci) {
		if (fileNotExist) {
			new Thread(new HttpPost(StatisticsURL.installURL(activity, ci), "UTF-8", sessionCalc)).start();
			session = new Session(Entity.getTimestamp(), 0, 1, StatisticsURL.getVersionCode(activity));
			session.setStartDate(new Date());
			Log.e("fileNotExist", session.toString());
			return;
		}
	    String ostime = getProperties("ostime");
		String stime = getProperties("stime");
		String snum = getProperties("snum");
		String versionCode = getProperties("versionCode");
		// Stored values are parsed only while no Session is in memory. Later starts in the same
		// process keep the current Session.
		if(session==null && isPropertyWell){
			session=new Session(ostime, Integer.parseInt(stime), Integer.parseInt(snum), versionCode);			
		}
		Date oDate = StringToDate(session.getOstime(), DATEFORMAT);
		Date nDate = new Date();
		// On the same day, only the start count grows, unless the version code changed; then an
		// update report goes out and a fresh Session begins. On a new day, the previous Session is
		// reported and a new one starts with one start and zero seconds.
		if (isTheSameDay(nDate, oDate)) {
			session.setSnum(session.getSnum() + 1);
			if(!session.getVersionCode().equalsIgnoreCase(StatisticsURL.getVersionCode(activity))){
				new Thread(new HttpPost(StatisticsURL.updateURL(activity, ci), "UTF-8", sessionCalc)).start();
				session = new Session(Entity.getTimestamp(), 0, 1, StatisticsURL.getVersionCode(activity));				
			}
		} else {
			new Thread(new HttpPost(StatisticsURL.sessionURL(activity, session, ci), "UTF-8", sessionCalc)).start();
			session = new Session(Entity.getTimestamp(), 0, 1, StatisticsURL.getVersionCode(activity));			
		}
		session.setStartDate(nDate);
		Log.e("onStartSession", session.toString());
	}

}
