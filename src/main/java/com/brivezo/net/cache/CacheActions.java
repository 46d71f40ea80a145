/*
 * Fixed string names for the kinds of response that can be cached, such as movie details, city
 * lists and screening plans; each value is a plain lower-case string usable as a cache action
 * name.
 */
package com.brivezo.net.cache;

public interface CacheActions {

	/**
	 * 电影详情
	 */
	String MOVIE_DETAIL="movie_detail";
	/**
	 * 影片剧照
	 */
	String MOVIE_GALLERIES="movie_galleries";
	/**
	 * 城市列表
	 */
	String CITY_LIST="city_list";
	/**
	 * 某城市的影院列表
	 */
	String CINEMA_IN_CITY="cinema_in_city";
	/**
	 * 某城市的正在上映的影片列表
	 */
	String MOVIE_IN_CITY="movie_in_city";
	/**
	 * 某城市即将上映的影片列表
	 */
	String MOVIE_COMING="movie_coming";
	/**
	 * 上映影片可选择的日期列表
	 */
	String PLAN_DATE="plan_date";
	/**
	 * 某部影片某天的排期列表
	 */
	String PLAN_LIST="plan_list";
	/**
	 * 某影院的正在上映的影片列表
	 */
	String MOVIE_IN_CINEMA="movie_in_cinema";
	String VERSION_QUERY="version_query";
}
