/*
 * Creates DAO implementations by naming convention. Each call makes a new instance.
 */
package com.draroto.zclottery.util;

import android.content.Context;

/**
 * <p>Description: (DAO工厂: 由dao接口得到dao.impl中的实现类) </p>
 *
 */
public class BeanFactory {

	/**
	 *
	 * 描述: (按命名约定 dao.XxxDao -> dao.impl.XxxDaoBean 创建实现类的实例)
	 *
	 * @param clazz dao接口
	 * @param context
	 * @return
	 */
	public static <T> T getImpl(Class<T> clazz, Context context) {
		// Example: com.draroto.zclottery.dao.ZCNewsDao becomes
		// com.draroto.zclottery.dao.impl.ZCNewsDaoBean. That class needs a public constructor
		// taking a Context.
		String implName = clazz.getPackage().getName() + ".impl." + clazz.getSimpleName() + "Bean";
		try {
			return clazz.cast(Class.forName(implName).getConstructor(Context.class).newInstance(context));
		} catch (Exception e) {
			// A missing class, missing constructor or failing constructor all end here, wrapped
			// with the class name that was tried.
			throw new RuntimeException("no dao implementation: " + implName, e);
		}
	}
}
