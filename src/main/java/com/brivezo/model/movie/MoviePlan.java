/*
 * Serializable wrapper around one list of Plan showings, which Query.MovieQuery.queryPlans parses
 * from the response. The list is null until set.
 */
package com.brivezo.model.movie;

import java.io.Serializable;
import java.util.List;

/**
 * 某影院某影片某日的排期
 */
public class MoviePlan implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Plan> planInfo;

	public List<Plan> getPlanInfo() {
		return planInfo;
	}

	public void setPlanInfo(List<Plan> planInfo) {
		this.planInfo = planInfo;
	}

}
