package stub;

/*
 * Stand-in for the 360-degree video renderer, which is not rebuilt here: a plain view filling the
 * player's frame, with only the members SimplePlayerActivity calls. It draws no video; it keeps
 * whether the view turns by touch drags or by the phone's motion.
 */

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SphereView extends View
{
	private boolean m_bTouchMode = true;

	public SphereView(Context _Context)
	{
		super(_Context);
		setBackgroundColor(Color.DKGRAY);
	}

	/** true: タッチ操作で回転, false: 端末の動きで回転 */
	public void setTouchMode(boolean _bTouchMode)
	{
		m_bTouchMode = _bTouchMode;
	}

	public boolean isTouchMode()
	{
		return m_bTouchMode;
	}
}
