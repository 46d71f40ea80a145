/*
 * Runs single-step fragment transactions on a support FragmentManager and builds fragments by
 * reflection. A null manager or fragment makes add, replace and remove do nothing. Each
 * transaction is committed with commitAllowingStateLoss, which does not throw after the host's
 * state is saved but lets the change be lost if that state is restored.
 */
package com.brivezo.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtil {
	
	/**
	 * 移除Fragment
	 * @param fm
	 * @param f
	 */
	public static void remove(FragmentManager fm, Fragment f){
    	if(fm == null || f == null)
    		return ;
    	FragmentTransaction ft = fm.beginTransaction();
    	ft.remove(f);
    	ft.commitAllowingStateLoss();
    }
	
	/**
	 * 添加Fragment
	 * @param fm
	 * @param containerId FragmentContainer的ID
	 * @param f
	 */
	public static void add(FragmentManager fm, 
			int containerId,
			Fragment f){
		add(fm, containerId, f, null);
	}
	
	/**
	 * 添加Fragment，并设置参数
	 * @param fm
	 * @param containerId FragmentContainer的ID
	 * @param f
	 * @param args
	 */
	public static void add(FragmentManager fm, 
			int containerId,
			Fragment f, 
			Bundle args){
		if(fm == null || f == null)
			return ;
		FragmentTransaction ft = fm.beginTransaction();
		// Null args leave any arguments already set on the fragment, unlike replace, which always
		// sets them, null included.
		if(args != null)
			f.setArguments(args);
		ft.add(containerId, f);
		ft.commitAllowingStateLoss();
	}
    
	/**
	 * 替换Fragment
	 * @param fm
	 * @param containerId FragmentContainer的ID
	 * @param f
	 * @param args
	 */
	public static void replace(FragmentManager fm, 
			int containerId,
			Fragment f, 
			Bundle args){
		if(fm == null || f == null)
			return ;
		FragmentTransaction ft = fm.beginTransaction();
		f.setArguments(args);
		ft.replace(containerId, f);
		ft.commitAllowingStateLoss();
	}
	
	public static Fragment create(Class<Fragment> clz){
		return create(clz, null);
	}
	
	public static Fragment create(Class<Fragment> clz, Bundle bundle){
		Fragment fragment = null;
		try {
			// newInstance needs a public no-argument constructor; any failure prints the trace and
			// returns null.
			fragment = clz.newInstance();
			if(fragment != null){
				if(bundle != null){
					fragment.setArguments(bundle);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}
	
}
