/*
 * Builds ChooseSeatExtra and PayOrderExtra from model objects, copying movie, cinema, show and
 * order fields into one object. ChooseSeatExtra can come from a Plan, Movie and Cinema, or from an
 * existing PayOrderExtra. That lets the seat step be rebuilt from a pending order.
 */
package com.brivezo.model.data;

import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;

public final class ExtraDataHelper {

	/**
	 * Shared key string under which these extra objects are stored.
	 */
	public final static String EXTRA_KEY = "extra_data";
	
	/**
	 * 选座需要的相关信息
	 */
	public static ChooseSeatExtra createChooseSeatExtra(Plan plan, Movie movie, Cinema cinema) {
		ChooseSeatExtra data = new ChooseSeatExtra();
		data.setMovieId(movie.getMovieId());
		data.setMovieName(movie.getMovieName());
		data.setCinemaId(cinema.getCinemaId());
		data.setCinemaName(cinema.getCinemaName());
		data.setPlanId(plan.getQid());
		data.setPlanTime(plan.getStarttime());
		data.setHallName(plan.getHallName());
		data.setScreenType(plan.getScreenType());
		data.setLanguage(plan.getLanguage());
		return data;
	}
	
	/**
	 * Copies the nine seat-related fields one-to-one, while the order fields of extra are left
	 * out.
	 */
	public static ChooseSeatExtra createChooseSeatExtra(PayOrderExtra extra) {
		ChooseSeatExtra data = new ChooseSeatExtra();
		
		data.setMovieId(extra.getMovieId());
		data.setMovieName(extra.getMovieName());
		data.setCinemaId(extra.getCinemaId());
		data.setCinemaName(extra.getCinemaName());
		data.setPlanId(extra.getPlanId());
		data.setPlanTime(extra.getPlanTime());
		data.setHallName(extra.getHallName());
		data.setScreenType(extra.getScreenType());
		data.setLanguage(extra.getLanguage());
		
		return data;
	}

	public static PayOrderExtra createPayOrderExtra(TicketOrder order) {
		// Movie and cinema are read through the plan, so a null plan leaves all show, cinema and
		// movie fields unset. Order fields are always copied, and order itself must be non-null.
		Plan plan = order.getPlan();
		Movie movie = plan != null ? plan.getMovie() : null;
		Cinema cinema = plan != null ? plan.getCinema() : null;
		
		PayOrderExtra data = new PayOrderExtra();
		data.setOrderId(order.getOrderId());
		data.setSeatInfo(order.getSeatInfo());
		data.setMobile(order.getMobile());
		data.setCount(order.getCount());
		data.setOrderMoney(order.getMoney());
		data.setOrderStatus(order.getOrderStatus());
		if (plan != null) {
			data.setPlanId(plan.getPlanId());
			data.setPlanTime(plan.getFeatureTime());
			data.setLanguage(plan.getLanguage());
			data.setScreenType(plan.getScreenType());
			data.setHallName(plan.getHallName());
		}
		if (cinema != null) {
			data.setCinemaId(cinema.getCinemaId());
			data.setCinemaName(cinema.getCinemaName());
		}
		if (movie != null) {
			data.setMovieId(movie.getMovieId());
			data.setMovieName(movie.getMovieName());
		}
		
		return data;
	}
	
}
