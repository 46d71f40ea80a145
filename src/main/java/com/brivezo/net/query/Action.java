/*
 * Names the requests the client can make: ACTION and METHOD are marked as request keys, and the
 * other constants name operations for cinema and movie lookups, show dates and seats, goods,
 * users, coupons, orders, version checks, validation codes and membership cards.
 */
package com.brivezo.net.query;

/**
 * Interface fields are implicitly public, static and final, so each is a compile-time constant.
 * Their case differs: lookup operations are lower case without separators, while the others use a
 * lowercase prefix, an underscore and a capitalised verb, as in order_Add; MEMBER_BIND's value is
 * member_Add.
 */
public interface Action {

    /*** 请求Action的Key ***/
    String ACTION = "action";

    /*** 请求METHOD的Key ***/
    String METHOD = "method";

    /*** 获取城市列表 ***/
    String CITY_QUERY = "getcitysofcinemas";

    /*** 获取影院列表 ***/
    String CINEMA_QUERY = "getcinemasbycityid";

    /*** 按城市获取热播电影 ***/
    String MOVIE_IN_CITY = "gethotmoviesbycityid";

    /*** 按影院获取热播电影 ***/
    String MOVIE_IN_CINEMA = "gethotmoviesbycinemaid";

    /*** 即将上映电影 ***/
    String MOVIE_COMING = "getfuturemovies";

    /*** 获取电影详情 ***/
    String MOVIE_DETAIL = "getmoviedetail";

    /*** 获取电影图片 ***/
    String MOVIE_GALLERIES = "getgallerys";

    /*** 获取影院对应的上映日期列表 ***/
    String PLAN_DATE = "getplandatesbycinemaidandmovieid";

    /*** 获取影院对应的上映日期上映编号 ***/
    String PLAN_QUERY = "getplansbycinemaandmovieandplandate";

    /*** 获取座位列表 ***/
    String SEAT_QUERY = "getseatbyplanid";

    /*** 获取商品列表 ***/
    String GET_GOODS = "getgoods";

    /*** 用户登录 ***/
    String USER_LOGIN = "user_Login";

    /*** 用户注册 ***/
    String USER_REGISTER = "user_Register";

    /*** 重置密码 ***/
    String USER_RESET = "user_Reset";

    /*** 用户个人信息修改 ***/
    String USER_EDIT = "user_Edit";

    /*** 优惠券查询 ***/
    String COUPON_QUERY = "coupon_Query";

    /*** 优惠券绑定 ***/
    String COUPON_BINDING = "coupon_Binding";

    /*** 优惠券检测(交易时) ***/
    String COUPON_CHECK = "coupon_Check";

    /*** 订单查询 ***/
    String ORDER_QUERY = "order_Query";

    /*** 订单添加 ***/
    String ORDER_ADD = "order_Add";

    /*** 订单删除 ***/
    String ORDER_DELETE = "order_Delete";

    /*** 订单确认 ***/
    String ORDER_CONFIRM = "order_Confirm";

    /*** 获取版本更新信息 ***/
    String VERSION_QUERY = "version_Query";

    /*** 获取验证码 ***/
    String VALIDCODE_QUERY = "validcode_Query";

    /*** 用户影卡绑定 ***/
    String MEMBER_BIND = "member_Add";

    /*** 用户删除影卡 ***/
    String MEMBER_DELETE = "member_Delete";

    /*** 影卡余额查询 ***/
    String MEMBER_QUERY = "member_Query";

    /*** 用户影卡充值 ***/
    String MEMBER_IMPREST = "member_Imprest";
}
