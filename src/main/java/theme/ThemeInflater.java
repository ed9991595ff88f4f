/*
 * Wraps a LayoutInflater so that views inflated while a theme prefix is set get their colors,
 * drawables and backgrounds swapped for prefixed resources. from and cloneInContext build a
 * ThemeInflater around a clone of the application's inflater. The constructor installs the
 * anonymous Factory on that wrapped inflater, and inflate delegates to it, so each tag passes
 * through onCreateView. onCreateView creates the view through the wrapped inflater and hands it,
 * with its AttributeSet, to applyThemeToView. applyThemeToView reads resource ids from the XML or
 * the tag's style and asks ThemeManager for the themed values.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

/** 
 * 专用的LayoutInflater，允许转换View中的资源Id为主题id
 */
public class ThemeInflater extends LayoutInflater
{
	/**
	 * Tried in this order for tag names without a dot, e.g. TextView is tried first as
	 * android.widget.TextView and stops at the first class that loads.
	 */
	public static final String[] viewPackages = { "android.widget.", "android.webkit.", "android.app.", "android.view." };
	/**
	 * Each one-element array is passed to obtainStyledAttributes in resolveAttrResourceId, so the
	 * attribute's value always sits at index 0.
	 */
	public static final int[] textColorAttr = new int[] { android.R.attr.textColor };
	public static final int[] textColorHintAttr = new int[] { android.R.attr.textColorHint };
	public static final int[] textColorHighlightAttr = new int[] { android.R.attr.textColorHighlight };
	public static final int[] backgroundAttr = new int[] { android.R.attr.background };
	public static final int[] progressDrawableAttr = new int[] { android.R.attr.progressDrawable };
	public static final int[] buttonAttr = new int[] { android.R.attr.button };
	public static final int[] thumbAttr = new int[] { android.R.attr.thumb };
	public static final int[] trackAttr = new int[] { android.R.attr.track };

	/**
	 * Returns null when no prefix is set or no class matches, so the inflater creates the view
	 * itself, without theming.
	 */
	public Factory factory = new Factory()
	{
		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs)
		{
			ThemeManager tMgr = ThemeManager.getInstance();
			if (tMgr.isPrefixEmpty())
			{
				return null;
			}
			View view = null;
			String[] packages = getViewPackages();
			// Only unqualified names get package prefixes; a full class name such as a custom
			// view's goes straight to the fallback below.
			if (-1 == name.indexOf('.'))
			{
				for (String prefix : packages)
				{
					try
					{
						// A package where the class is missing throws, and the loop moves on to
						// the next prefix.
						view = getBaseInflater(ThemeInflater.this).createView(name, prefix, attrs);
						if (view != null)
						{
							break;
						}
					}
					catch (ClassNotFoundException e)
					{
						//ignore
					}
					catch (InflateException e)
					{
						//ignore
					}
				}
			}
			// Fall back to the name as given
			if (view == null)
			{
				try
				{
					view = getBaseInflater(ThemeInflater.this).createView(name, null, attrs);
				}
				catch (ClassNotFoundException e)
				{
					return null;
				}
				catch (InflateException e)
				{
					return null;
				}
			}
			if (view != null)
			{
				// Theming runs after construction, so these setters replace what the view's
				// constructor read from attrs.
				view = applyThemeToView(view, attrs);
			}
			return view;
		}
	};

	/**
	 * The inflater this wraps and delegates to; it holds the themed factory only if it had no
	 * factory before.
	 */
	public LayoutInflater baseInflater;

	public ThemeInflater(LayoutInflater inflater, Context context)
	{
		super(inflater, context);
		this.baseInflater = inflater;
		// LayoutInflater throws IllegalStateException if a factory is already set, so an existing
		// Factory or Factory2 is kept and views from this inflater are then not themed. The
		// factory field is initialized before this body runs, so it is not null here.
		if (inflater.getFactory() == null
				&& baseInflater.getFactory2() == null)
		{
			baseInflater.setFactory(factory);
		}
	}

	public static String[] getViewPackages()
	{
		return viewPackages;
	}

	public static LayoutInflater getBaseInflater(ThemeInflater inflater)
	{
		return inflater.baseInflater;
	}

	public static LayoutInflater from(Context context)
	{
		Context app = context.getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(app);
		ThemeManager mgr = ThemeManager.getInstance();

		// With no prefix, the plain application inflater is returned, so an inflater obtained
		// before a prefix is set never themes views.
		if (mgr.isPrefixEmpty())
		{
			return inflater;
		}
		if (inflater instanceof ThemeInflater)
		{
			return inflater;
		}
		// The factory is installed on a clone, not on the inflater returned by LayoutInflater.from
		// for the application context.
		LayoutInflater _inflater = inflater.cloneInContext(app);
		return new ThemeInflater(_inflater, app);
	}

	@Override
	public ThemeInflater cloneInContext(Context context)
	{
		// Clones the application inflater into the given context rather than cloning this wrapper,
		// then wraps the result so the clone gets its own factory.
		return new ThemeInflater(LayoutInflater.from(context.getApplicationContext())
				.cloneInContext(context), context);
	}

	public final int resolveAttrResourceId(AttributeSet attrs, String attrName,
			boolean hasStyle, int[] attrs2)
	{
		int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
				attrName, 0);
		if (id == 0 && hasStyle && attrs2 != null)
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, attrs2);
			if (a == null)
			{
				return id;
			}
			if (a.getIndexCount() > 0)
			{
				id = a.getResourceId(0, 0);
			}
			// Recycled only on the styled path; the TypedArray must not be used after this.
			a.recycle();
		}
		return id;
	}

	public View applyThemeToView(View view, AttributeSet attrs)
	{
		// True when the tag has a style attribute, which is the only case where styled values are
		// looked up. ImageView src always passes false, so it is read from the XML alone.
		boolean hasStyle = attrs.getStyleAttribute() != 0;
		if (view instanceof ImageView)
		{
			ImageView img = (ImageView)view;
			int id = resolveAttrResourceId(attrs, "src", false, null);
			if (id != 0)
			{
				img.setImageDrawable(ThemeManager.getInstance()
						.getDrawable(id));
			}
		}
		else if (view instanceof TextView)
		{
			TextView tv = (TextView)view;
			int id = resolveAttrResourceId(attrs, "textColor", hasStyle,
					textColorAttr);
			if (id != 0)
			{
				// The view's current colors decide the kind of value: a stateful list from the XML
				// or style is replaced with a ColorStateList, a single color with one int.
				if (tv.getTextColors().isStateful())
				{
					tv.setTextColor(ThemeManager.getInstance()
							.getColorStateList(id));
				}
				else
				{
					tv.setTextColor(ThemeManager.getInstance().getColor(id));
				}
			}

			id = resolveAttrResourceId(attrs, "textColorHighlight", hasStyle,
					textColorHighlightAttr);
			if (id != 0)
			{
				tv.setHighlightColor(ThemeManager.getInstance().getColor(id));
			}
			id = resolveAttrResourceId(attrs, "textColorHint", hasStyle,
					textColorHintAttr);
			if (id != 0)
			{
				tv.setHintTextColor(ThemeManager.getInstance().getColor(id));
			}
			// CompoundButton and Switch are TextView subclasses, so they also get the text colors
			// above; Switch adds thumb and track on top of the button drawable.
			if (view instanceof CompoundButton)
			{
				CompoundButton cb = (CompoundButton)view;
				id = resolveAttrResourceId(attrs, "button", hasStyle,
						buttonAttr);
				if (id != 0)
				{
					cb.setButtonDrawable(ThemeManager.getInstance().getDrawable(
							id));
				}
				if (view instanceof Switch)
				{
					Switch sw = (Switch)view;
					id = resolveAttrResourceId(attrs, "thumb", hasStyle,
							thumbAttr);
					if (id != 0)
					{
						sw.setThumbDrawable(ThemeManager.getInstance()
								.getDrawable(id));
					}
					id = resolveAttrResourceId(attrs, "track", hasStyle,
							trackAttr);
					if (id != 0)
					{
						sw.setTrackDrawable(ThemeManager.getInstance()
								.getDrawable(id));
					}
				}
			}
		}
		else if (view instanceof ProgressBar)
		{
			ProgressBar pb = (ProgressBar)view;
			int id = resolveAttrResourceId(attrs, "progressDrawable", hasStyle,
					progressDrawableAttr);
			if (id != 0)
			{
				pb.setProgressDrawable(ThemeManager.getInstance().getDrawable(
						id));
			}
			// SeekBar extends ProgressBar, so it gets both the progress drawable and its thumb.
			if (view instanceof SeekBar)
			{
				SeekBar sb = (SeekBar)view;
				id = resolveAttrResourceId(attrs, "thumb", hasStyle, thumbAttr);
				if (id != 0)
				{
					sb.setThumb(ThemeManager.getInstance().getDrawable(id));
				}
			}
		}
		// The background is checked for every view, whichever branch ran above.
		int id = resolveAttrResourceId(attrs, "background", hasStyle,
				backgroundAttr);
		if (id != 0)
		{
			// A color background stays a color read with getColor; any other background, or none,
			// is replaced with the themed drawable.
			if (view.getBackground() != null
					&& view.getBackground() instanceof ColorDrawable)
			{
				view.setBackgroundColor(ThemeManager.getInstance()
						.getColor(id));
			}
			else
			{
				view.setBackground(ThemeManager.getInstance().getDrawable(
						id));
			}
		}
		return view;
	}

	@Override
	public View inflate(int resource, ViewGroup root, boolean attachToRoot)
	{
		// Inflation goes through the wrapped inflater, because that is where the factory was
		// installed.
		return baseInflater.inflate(resource, root, attachToRoot);
	}
}
