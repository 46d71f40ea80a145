/*
 * Formats seat strings for display in Chinese row and seat form.
 */
package com.brivezo.model.helper;

import android.text.TextUtils;

/**
 * Model的辅助类
 */
public final class ModelHelper {

	/**
	 * 订单中的座位信息转换
	 * 
	 * @param seatInfo
	 *            格式:“3_5”--3表示行 5表示列；如果有多个返回将上面的seatinfo使用“,”分隔起来
	 * @return 中文 例：3排5座
	 */
	public static String convertSeatInfo(String seatInfo) {
		if(TextUtils.isEmpty(seatInfo)){
			return "";
		}else{
			// Each comma-separated entry is converted and appended in order. Single-underscore
			// entries get no separator, so "3_5,4_6" becomes "3排5座4排6座".
			String[] tempArray = seatInfo.split(",");
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i < tempArray.length;i++){
				String temp = tempArray[i];
				int index = temp.indexOf("_");
				//只有一个“_”时为“行_列”格式，否则去掉第一个“_”之前的部分
				int tempIndex = temp.indexOf("_",index+1);
				// Example: "3_5" has one underscore and becomes "3排5座". "12_3_5" has two, so "12_"
				// is dropped, giving "3排5座  " with two trailing spaces.
				if(tempIndex == -1){
					sb.append(temp.replace("_", "排"));
					sb.append("座");
				}else{
					int underscoreIndex = temp.indexOf("_");
					int length = temp.length();
					String seatStr =temp.substring(underscoreIndex+1,length);
					String str = seatStr.replace("_", "排");
					sb.append(str);
					sb.append("座  ");
				}
			}
			return sb.toString();
		}

	}
}
