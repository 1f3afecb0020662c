/*
 * Logs messages to logcat and, per level, appends them to an hourly text file under logDir,
 * pruning old log files whenever a new hourly file is started. Nothing is logged unless enabled is
 * true. The public level methods all funnel into writeLog, which prints to logcat and then calls
 * appendToFile. appendToFile and getRetentionCutoff are synchronized on the class and share the
 * two SimpleDateFormat fields.
 */
package com.pelvodex.market.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileLogger {
	
	/**
	 * Master switch, off by default; while it is false, writeLog produces no output at all.
	 */
	public static boolean enabled=false;

	private static Boolean levelEnabled=true;
	private static Boolean warnLevel=true;
	private static Boolean errorLevel=true;
	private static Boolean debugLevel=true;
	private static Boolean infoLevel=true;
	private static Boolean verboseLevel=true;
	public static String logDir= StoragePaths.logDir;
	private static int retentionDays=7;
	private static String logFileSuffix="Log.txt";
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private static SimpleDateFormat dateHourFormat = new SimpleDateFormat(
			"yyyy-MM-dd_HH");
	
	public static void cleanOldLogs(){
		// The cutoff has the form yyyy-MM-dd_HH, so removing the dashes and keeping eight
		// characters leaves yyyyMMdd as a number, and files compare by day only.
		Long retentionCutoff = Long.valueOf(getRetentionCutoff().replace("-", "").substring(0,8));
		File fileDir = new File(logDir);
		File[] files = fileDir.listFiles();
		if(files!=null){
			nextFile:
			for(int i=0;i<files.length;i++){
				String fileName = files[i].getName();
				// A name of exactly 20 characters matches the 13-character hourly stamp plus the
				// 7-character "Log.txt" suffix; any other name in the directory is deleted.
				if(fileName.length()==20){
					String fileStamp = fileName.replace("-", "");
					// A non-digit in the date part deletes that file; the later files are still checked.
					for(int u=0;u<8;u++){
						if(fileStamp.charAt(u)<'0'||fileStamp.charAt(u)>'9'){
							files[i].delete();
							continue nextFile;
						}
					}
					Long stamp = Long.valueOf(fileStamp.substring(0, 8));
					// Files dated on or before the cutoff day are deleted, and later days are
					// kept.
					if(retentionCutoff>=stamp){
						files[i].delete();
					}
				}else{
					files[i].delete();
				}
			}
		}
	}
	
	private static void writeLog(String tag,Object message,char logLevel) {
		if(message	==null){
			message="";
		}
		if(enabled){
			if('w'==logLevel){
				Log.w("mumayitest", tag + "\n - > " + message);
			}else if('d'==logLevel){
				Log.d("mumayitest", tag + "\n - > " + message);
			}else if('i'==logLevel){
				Log.i("mumayitest", tag + "\n - > " + message);
			}else if('v'==logLevel){
				Log.v("mumayitest", tag + "\n - > " + message);
			}else if('e'==logLevel){
				// For a Throwable the logcat line carries its message with the trace attached,
				// while the file receives the full stack trace string.
				if(message instanceof Throwable){
					Log.e("mumayitest", tag + "\n - > " + ((Throwable)message).getMessage(),(Throwable)message);
				}else{
					Log.e("mumayitest", tag + "\n - > " + message);
				}
			}
			if(levelEnabled){
				// The flag of the given level is stored in levelEnabled and decides whether the
				// entry is also appended to the file.
				switch(logLevel){
				case 'd':
					levelEnabled=debugLevel;
					break;
				case 'e':
					levelEnabled=errorLevel;
					break;
				case 'i':
					levelEnabled=infoLevel;
					break;
				case 'v':
					levelEnabled=verboseLevel;
					break;
				case 'w':
					levelEnabled=warnLevel;
					break;
				}
				if(levelEnabled){
					if(message instanceof Throwable){
						appendToFile(String.valueOf(logLevel),"mumayitest",Log.getStackTraceString((Throwable)message));
					}else
						appendToFile(String.valueOf(logLevel),"mumayitest",message.toString());
				}
			}
		}
	}
	
	public static void warn(String tag, String msg) {
		writeLog("mumayitest", msg,'w');
	}
	public static void debug(String tag, String msg) {
		writeLog("mumayitest", msg,'d');
	}
	public static void errorMessage(String tag, String msg){
		writeLog("mumayitest", msg,'e');
	}
	public static void error(String tag, Throwable msg){
		writeLog("mumayitest", msg,'e');
	}
	public static void verbose(String tag, String msg){
		writeLog("mumayitest", msg,'v');
	}
	public static void info(String tag, String msg) {
		writeLog("mumayitest", msg,'i');
	}
	public static void debugAlias(String tag, String msg) {
		debug(tag,msg);
	}
	
	private static synchronized void appendToFile(String logLevel,String loggingTag,
			String logContent){
		Date now = new Date();
		String fileStamp = dateHourFormat.format(now);
		String logEntry = timeFormat.format(now)+"    "+logLevel+"    "+loggingTag+"    "+logContent;
		
		File logPath = new File(logDir);
		if(!logPath.exists()){
			logPath.mkdirs();
		}
		File existingLog = new File(logDir,fileStamp+logFileSuffix);
		// Starting a new hourly file is the only place that triggers cleanup of old logs.
		if(!existingLog.exists()){
			try{
				existingLog.createNewFile();
				cleanOldLogs();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		FileWriter fileWritter;
		try {
			// Opened in append mode so that entries within the same hour accumulate in one file.
			fileWritter = new FileWriter(existingLog,true);
			BufferedWriter bufWritter = new BufferedWriter(fileWritter);
			try {
				bufWritter.write(logEntry);
				bufWritter.newLine();
				bufWritter.close();
			} finally {
				fileWritter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static synchronized String getRetentionCutoff(){
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar is lenient by default, so a day below one rolls back into the previous month;
		// for example, day 3 minus 7 gives -4, which lands seven days back in the prior month.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DATE)-retentionDays);
		return dateHourFormat.format(cal.getTime());
	}
}
