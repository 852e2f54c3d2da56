/*
 * Finds Android resource ids by name at runtime through reflection on the app's generated R class.
 * Each typed getter fixes the resource type and passes the name on to getIdByName.
 */
package com.brideno.sdk.utils;

import android.content.Context;

public class Res {
	
	public static final String STYLE = "style";
	public static final String LAYOUT = "layout";
	public static final String ID = "id";
	/**
	 * Drawable lookups search the mipmap resource type.
	 */
	public static final String DRAWABLE = "mipmap";
	public static final String ANIM = "anim";
    public static final String STRING = "string";
    public static final String COLOR = "color";
	
	
	public static int getStyle(Context ctx, String name){
		return getIdByName(ctx, STYLE, name);
	}
	
	public static int getLayout(Context ctx, String name){
		return getIdByName(ctx, LAYOUT, name);
	}
	
	public static int getId(Context ctx, String name){
		return getIdByName(ctx, ID, name);
	}

	public static int getDrawable(Context ctx, String name){
		return getIdByName(ctx, DRAWABLE, name);
	}

    public static int getAnim(Context ctx, String name){
        return getIdByName(ctx, ANIM, name);
    }

	public static int getStr(Context ctx, String name){
		return getIdByName(ctx, STRING, name);
	}

    public static int getColor(Context ctx, String name){
        return getIdByName(ctx, COLOR, name);
    }

	/**
	 * Loads R from the context's package name and finds the nested class whose name after '$'
	 * matches className, such as R$layout for "layout". It then reads the static field with the
	 * given name. A missing class or field returns 0.
	 */
	public static int getIdByName(Context ctx, String className, String name){
		String packageName = ctx.getPackageName();
		Class[] r = null;
		Class desireClass = null;
		int id = 0;
		try {
			r = Class.forName(packageName + ".R").getClasses();
			for (int i = 0; i < r.length; i++) {
				if(r[i].getName().split("\\$")[1].equals(className)){
					desireClass = r[i];
					break;
				}
			}

			if (desireClass != null){
				id = desireClass.getField(name).getInt(desireClass);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}
}
