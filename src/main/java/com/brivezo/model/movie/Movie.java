/*
 * Serializable film record holding id, name, poster, score, description and trailer URL, all as
 * strings. Query.MovieQuery's in-city, coming-soon and in-cinema calls each parse a list of these
 * from "value::data". Because score is a string, sorting or comparing by it needs parsing first.
 */
package com.brivezo.model.movie;

import java.io.Serializable;

/**
 * 影片
 */
public class Movie implements Serializable {

	private static final long serialVersionUID = 1L;

	private String movieId;
	private String movieName;
	private String moviePoster;
	private String score;
	private String description;
	private String trailerUrl;

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMoviePoster() {
		return moviePoster;
	}

	public void setMoviePoster(String moviePoster) {
		this.moviePoster = moviePoster;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTrailerUrl() {
		return trailerUrl;
	}

	public void setTrailerUrl(String trailerUrl) {
		this.trailerUrl = trailerUrl;
	}

}
