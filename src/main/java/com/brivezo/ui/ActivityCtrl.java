/*
 * Static helpers that build an explicit intent for a target screen, attach the given model as an
 * extra and start it from the supplied context. Most targets read their payload under
 * "extra_data". The cinema list uses its own EXTRA_MOVIE constant. The plans screen takes a second
 * "extra_cinema" extra. None of the helpers add FLAG_ACTIVITY_NEW_TASK, which Android requires
 * when starting from a non-activity context, so callers pass an activity.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.Intent;

import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.Movie;

/** Uniform activity transition helper */
public final class ActivityCtrl {

    /**
     * No extras: for screens that need no input, such as the city picker.
     */
    public static void gotoSimple(Context context, Class<?> clzz){
	    Intent intent = new Intent(context, clzz);
	    context.startActivity(intent);
    }

    public static void gotoMemberCard(Context context, MemberCard data){
    	Intent intent = new Intent(context, ActivityMemberCardDetail.class);
    	intent.putExtra("extra_data", data);
    	context.startActivity(intent);
    }

    /**
     * EXTRA_CHOOSE_CINEMA is not set, so the cinema list opens in browse mode and a tap leads to
     * plans for this movie.
     */
    public static void gotoMovieCinemas(Context context, Movie movie){
	Intent intent = new Intent(context, ActivityCinemas.class);
	intent.putExtra(ActivityCinemas.EXTRA_MOVIE, movie);
	context.startActivity(intent);
    }

    public static void gotoMovieDetail(Context context, Movie movie){
	Intent intent = new Intent(context, ActivityMovieDetail.class);
	intent.putExtra("extra_data", movie);
	context.startActivity(intent);
    }

    /**
     * The order is first converted to a PayOrderExtra; the pay screen receives that object, not
     * the TicketOrder.
     */
    public static void gotoPayOrder(Context context, TicketOrder order) {
	    PayOrderExtra data = ExtraDataHelper.createPayOrderExtra(order);

      Intent intent = new Intent(context, ActivityPayOrder.class);
      intent.putExtra("extra_data", data);
      context.startActivity(intent);
    }

    public static void gotoOrderDetail(Context context, TicketOrder order) {
      Intent itOrderDetailForward = new Intent(context, ActivityOrderDetail.class);
      itOrderDetailForward.putExtra("extra_data", order);
      context.startActivity(itOrderDetailForward);
    }

    public static void gotoCinemaMap(Context context, Cinema cinema) {
        Intent intent = new Intent(context, ActivityCinemaMap.class);
        intent.putExtra("extra_data", cinema);
        context.startActivity(intent);
    }

    public static void gotoCinemaMovies(Context context, Cinema cinema) {
        Intent intent = new Intent(context, ActivityCinemaMovie.class);
        intent.putExtra("extra_data", cinema);
        context.startActivity(intent);
    }

    /**
     * The movie and the cinema travel under separate keys, which the plans screen must read with
     * the same names.
     */
    public static void gotoPlans(Context context, Movie movie, Cinema cinema) {
        Intent intent = new Intent(context, ActivityMoviePlans.class);
        intent.putExtra("extra_data", movie);
        intent.putExtra("extra_cinema", cinema);
        context.startActivity(intent);
    }

    public static void gotoCinemaDetail(Context context, Cinema cinema) {
        Intent intent = new Intent(context, ActivityCinemaDetail.class);
        intent.putExtra("extra_data", cinema);
        context.startActivity(intent);
    }

    public static void gotoChooseSeat(Context context, ChooseSeatExtra data) {
        Intent itChooseSeatForward = new Intent(context, ActivityChooseSeat.class);
        itChooseSeatForward.putExtra("extra_data", data);
        context.startActivity(itChooseSeatForward);
    }

    /**
     * Member-card payment and the success screen below both take the same PayOrderExtra under
     * "extra_data".
     */
    public static void gotoPayByMembercard(Context context, PayOrderExtra data) {
        Intent intent = new Intent(context, ActivityPayByMemberCard.class);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }

    public static void gotoPayOrderSuccess(Context context, PayOrderExtra data) {
        Intent intent = new Intent(context, ActivityPayOrderSuccess.class);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }
}
