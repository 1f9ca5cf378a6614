/*
 * ListView adapter that draws one stMovieData per row and turns taps on a row's thumbnail or
 * favorite button into actions. getView stores the row's stMovieData as the tag of both clickable
 * views, and onClick reads that tag back to know which movie was tapped. A favorite tap flips the
 * flag on that same object, writes it through the DBManager singleton, shows a toast, redraws the
 * list and then calls the optional ChangeDataCallback. A thumbnail tap opens either
 * Activity_SelectMode with the URL or a generic view intent.
 */
package jp.caltevio;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 *	@file	Adapter_MovieItem.java
 *	@brief	アダプタークラス
 */
public class Adapter_MovieItem extends ArrayAdapter<stMovieData> implements View.OnClickListener
{
	/**
	 * Kept so rows can be inflated without looking up the inflater on each getView call.
	 */
	private LayoutInflater	m_inflater;
	private Context 		m_Context;
	/**
	 * Optional listener set through SetCallBack; stays null until then, and favorite changes are
	 * then only saved and redrawn.
	 */
	private ChangeDataCallback m_CallBack = null;
    
    public Adapter_MovieItem( Context context ,int textViewResourceId, List<stMovieData> objects)
    {
        super(context, textViewResourceId, objects);
        m_inflater = LayoutInflater.from( context );
        m_Context =context;
    }
    
    /**
     * 実行時のViewをセット
     */
    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        if( null == convertView )
        {
            convertView = m_inflater.inflate( R.layout.adapter_movielistitem, null );
        }
        
        // Listeners are attached on every call, not only on inflate, so reused and new views
        // behave the same; both point at this adapter's onClick.
        convertView.findViewById( R.id.Thumbnail ).setOnClickListener( this );
        convertView.findViewById( R.id.Button_Favorite ).setOnClickListener( this );

        stMovieData stData =  this.getItem( position );

        if( null != stData)
        {
            // The tag is how onClick learns which movie the tapped view belongs to; rows whose
            // item is null keep whatever tag a recycled view already had.
            convertView.findViewById( R.id.Button_Favorite ).setTag(stData);
            convertView.findViewById( R.id.Thumbnail ).setTag( stData );
            
            ((TextView)convertView.findViewById( R.id.TextView_Title )).setText( stData.title );
            ((TextView)convertView.findViewById( R.id.TextView_Descliption )).setText( stData.descliption );
            ((TextView)convertView.findViewById( R.id.TextView_PlayTime )).setText( stData.playtime );
            ((TextView)convertView.findViewById( R.id.TextView_Category )).setText( stData.category );
            // A null or zero-length byte array clears the image, so a recycled view does not keep
            // showing the previous row's thumbnail.
            if( null != stData.thumbnail_image && 0 < stData.thumbnail_image.length )
            {
            	((ImageView)convertView.findViewById( R.id.Thumbnail )).setImageBitmap( BitmapFactory.decodeByteArray( stData.thumbnail_image,0, stData.thumbnail_image.length ) );
            }
            else
            {
            	((ImageView)convertView.findViewById( R.id.Thumbnail )).setImageBitmap( null );
            }

            // Both branches set the marker visibility and the button icon, because a recycled view
            // may carry the other state.
            if( true == stData.isfavorite )
            {
            	convertView.findViewById( R.id.Favrite ).setVisibility( View.VISIBLE );
            	((ImageView)convertView.findViewById( R.id.Button_Favorite )).setImageResource( R.drawable.favoritebutton_minus );
            }
            else
            {
            	convertView.findViewById( R.id.Favrite ).setVisibility( View.GONE );
            	((ImageView)convertView.findViewById( R.id.Button_Favorite )).setImageResource( R.drawable.favoritebutton_plus );
            }
        }
        
        return convertView;
    }
    
    /**
     * クリックリスナー
     */
    @Override
    public void onClick(View v)
    {
		
    	// The tag is the stMovieData set in getView, so the cast depends on getView having run for
    	// this view.
    	stMovieData stData = (stMovieData)v.getTag();
    	
		switch( v.getId() )
		{
			case R.id.Button_Favorite:
				ChangeFavoriteData( stData );
				
			break;
			case R.id.Thumbnail:
				onClickThumbnail( stData );
				break;
		}
    }
    
    /**
     * お気に入り更新
     * @param _stData	更新データ
     */
    private void ChangeFavoriteData(stMovieData _stData)
    {
    	if( null != _stData )
    	{
    		// The flag is flipped on the object the adapter holds, so notifyDataSetChanged below
    		// redraws the row with the new icon and marker.
    		_stData.isfavorite = !_stData.isfavorite;
    		// The whole row is rewritten, matched on idoga_id, so the database keeps the new
    		// favorite value.
    		DBManager.GetInstance( this.m_Context ).UpdateFavorite( _stData );
    		
    		if( true == _stData.isfavorite )
    		{
    			Toast.makeText( m_Context, "お気に入りに追加しました。", Toast.LENGTH_SHORT ).show();
    		}
    		else
    		{
    			Toast.makeText( m_Context, "お気に入りから削除しました。", Toast.LENGTH_SHORT ).show();
    		}
    		
    		this.notifyDataSetChanged();

    		// Called after the redraw so a listener sees the list already showing the new state.
    		if( null != m_CallBack )
    		{
    			m_CallBack.onChange();
    		}
    	}

    }
    
    /**
     * サムネイルクリック時のハンドラ
     * @param _stData	選択データ
     */
    private void onClickThumbnail(stMovieData _stData)
    {
    	// Movies whose movietype equals the streaming label go to the in-app mode screen; any
    	// other type is handed to the system as a plain URL.
    	if( 0 == _stData.movietype.compareTo( "ストリーミング" ) )
    	{
    		Intent intent = new Intent(m_Context, Activity_SelectMode.class);
    		// Activity_SelectMode receives the URL under the extra key "strURL".
    		intent.putExtra("strURL",  _stData.url );
    		m_Context.startActivity( intent );
    	}
    	else
    	{
        	Intent intent= new Intent();
        	intent.setAction(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse( _stData.url ));
        	m_Context.startActivity(intent);
    	}
    }
    

	public void SetCallBack( ChangeDataCallback _CallBack )
	{
		m_CallBack = _CallBack;
	}
	/**
	 * Implemented by whoever must react after a favorite is toggled from a row.
	 */
	public interface ChangeDataCallback
	{
		public void onChange();
	}

}
