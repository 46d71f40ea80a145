/*
 * Helpers for files. They create a file along with its folders, join a folder and a name with one
 * separator, and copy between paths, into the cache folder or out of the app's assets. They also
 * test whether a path parses as an APK and write a stream to a path. Failures are printed and
 * reported as a false or null result. copyFile2CacheDir builds on copyFile, and copyFileFromAssets
 * hands its open stream to saveFile.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {
	
	/**
	 * 生成一个文件
	 * @param fileDir 文件所在文件夹
	 * @param fileName 文件名称
	 * @return 文件对应的{@link File}对象
	 */
	public static File createFile(String fileDir, String fileName) {
		File photoDir = new File(fileDir);
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}

		File imageFile = new File(joinFilePath(fileDir, fileName));
		if (!imageFile.exists()) {
			try {
				// If createNewFile throws, the trace is printed and the File is still returned,
				// for a path that may not exist.
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageFile;
	}
	
	/**
	 * 生成一个文件
	 * @param fileDir 文件所在文件夹
	 * @param fileName 文件名称
	 * @return 文件所在路径
	 */
	public static String createFilePath(String fileDir, String fileName) {
		File photoDir = new File(fileDir);
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}

		File file = new File(joinFilePath(fileDir, fileName));
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 组合成文件路径，自动区分文件分割符
	 * 
	 * @param dir
	 * @param fileName
	 */
	public static String joinFilePath(String dir, String fileName) {
		boolean dSlash = false;
		int dLen = dir.length();
		if (dLen > 0) {
			char dLatter = dir.charAt(dLen - 1);
			dSlash = (dLatter == File.separatorChar);
		}
		boolean fSlash = false;
		if (!dSlash) {
			if (fileName.length() > 0) {
				char fHeader = fileName.charAt(0);
				fSlash = (fHeader == File.separatorChar);
			}
		}
		// With separator '/', ("/a/", "b") and ("/a", "/b") give "/a/b" and ("/a", "b") gets one
		// added. ("/a/", "/b") gives "/a//b", because the name is checked only when the folder
		// lacks a trailing separator.
		if (dSlash || fSlash) {
			// 已有分割符
			return dir + fileName;
		} else {
			// 都没分割符，需要添加
			return dir + File.separatorChar + fileName;
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param sourceFile 源文件路径
	 * @param targetFile 目标文件路径
	 * @return 是否拷贝成功
	 */
	public static boolean copyFile(String sourceFile, String targetFile){
		if(TextUtils.isEmpty(sourceFile) || TextUtils.isEmpty(targetFile)){
			return false;
			
		}
		boolean bRet = false;
		File sFile = new File(sourceFile);
    	File tFile = new File(targetFile);
    	BufferedInputStream bIn = null;
    	BufferedOutputStream bOut = null;
    	try{
    		// If the source cannot be opened, the exception comes before the target stream is made
    		// and the target file is left untouched; once it is opened, FileOutputStream creates
    		// or truncates the target.
    		bIn = new BufferedInputStream(new FileInputStream(sFile));
    		bOut = new BufferedOutputStream(new FileOutputStream(tFile));
        	byte[] b = new byte[1024];
        	int len;
			while((len=bIn.read(b)) != -1){
				bOut.write(b,0,len);
        	}
        	bOut.flush();
        	// Reached only after every chunk is written and flushed; any exception leaves the
        	// result false.
        	bRet = true;
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		Utility.close(bIn);
    		Utility.close(bOut);
    	}
    	return bRet;
	}
	
	/**
	 * 从{@code srcFilePath}位置，动态复制文件到缓存的{@code targetFilename}中。
	 * @return 返回缓存中文件路径，否则为null
	 */
	public static String copyFile2CacheDir(Context context, String srcFilePath, String targetFilename){
		boolean res = false;
		File file = new File(context.getCacheDir(), targetFilename);
		try {
			// Deleting and recreating leaves an empty file for copyFile to write from the start;
			// if the copy fails, that empty file stays and null is returned.
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
			res = copyFile(srcFilePath, file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res ? file.getAbsolutePath() : null;
	}
	
	/** 
	 * 检查文件是否为apk文件 
	 *  
	 * @param context 
	 * @param filePath 
	 */
	public static boolean isApkFile(Context context, String filePath) {
		boolean bRet = false;
		try{
			// getPackageArchiveInfo returns null for a file it cannot parse as a package, so a
			// non-null result is the whole test; the activity list it asks for is not read.
			PackageInfo pInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
			if(pInfo != null){
				bRet = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return bRet;  
	}
	
	/** 
	 * 从asset目录下复制文件至指定路径
	 *  
	 * @param context 
	 * @param srcAssetsFile assets中的文件名
	 * @param targetFlag 目标文件路径
	 * @return 目标文件路径，失败时为null
	 */
	public static String copyFileFromAssets(Context context, String srcAssetsFile, String targetFlag) {
		InputStream in = null;
	    try {
	    	in = context.getAssets().open(srcAssetsFile);
	    	// saveFile returns null when writing fails, as null comes back when the asset cannot be
	    	// opened.
	    	return saveFile(targetFlag, in);
		} catch (Exception e) {
			e.printStackTrace();
	    } finally {
	    	Utility.close(in);
		}
	    return null;
	}
	
	/**
	 * 从assets目录下复制文件到data目录
	 * @param context 
	 * @param srcAssetsFile
	 * @param targetDataPathFlag
	 */
	public static boolean copyFileFromAssets2Data(Context context, String srcAssetsFile, String targetDataPathFlag){
		boolean bRet = false;
		InputStream is = null;
	    FileOutputStream fos = null;
		try {  
		    is = context.getAssets().open(srcAssetsFile);  
		    // openFileOutput with MODE_PRIVATE writes into the app's private files folder and
		    // replaces any file of that name; the name may not contain path separators.
		    fos =  context.openFileOutput(targetDataPathFlag, Context.MODE_PRIVATE);
		    int i = -1;  
		    byte[] temp = new byte[1024];  
		    while ((i = is.read(temp)) > 0) {  
		       fos.write(temp, 0, i);  
		    }
		    bRet = true;
		} catch (Exception e) {  
		    e.printStackTrace();
		} finally {  
			Utility.close(fos);
			Utility.close(is);
		}  
		return bRet;  
	}
	
	/**
	 * 将输入流写入指定文件，写完后关闭输入流
	 * @param targetFlag 目标文件路径
	 * @param is
	 * @return 目标文件路径
	 */
	public static String saveFile(String targetFlag, InputStream is) {
		// A null stream writes nothing. The target path is still returned; a write error gives null.
		if (is != null) {
			FileOutputStream fos = null;
			try {
				// FileOutputStream creates or truncates the target; its parent folder must already
				// exist, since none is made here.
				fos = new FileOutputStream(targetFlag);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			} finally {
				Utility.close(fos);
				// The input stream is closed here, on success and on failure, even though the
				// caller opened it.
				Utility.close(is);
			}
		}
		return targetFlag;
	}
	
}
