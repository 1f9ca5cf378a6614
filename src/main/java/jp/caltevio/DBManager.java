/*
 * Single SQLite helper for the app that holds one writable connection to the movie_mst table.
 * GetInstance creates it on first use, and the constructor opens the database at once; on a first
 * run that open calls onCreate to build the table. GetMovieList loads every row into a fresh list,
 * newest utime first. InsertMovieList uses that list to decide between updating and inserting,
 * matching on idoga_id and keeping a stored favorite flag. UpdateFavorite and DeleteMovieList also
 * match rows by idoga_id, and Release closes the connection so the next GetInstance reopens it.
 */
package jp.caltevio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 *	@file	DBManager.java
 *	@brief	データベースマネージャ
 */
public class DBManager extends SQLiteOpenHelper
{
	private static final String DB_NAME 		= "idoga.db";
	private static final String TABLE_MOVIE 	= "movie_mst";
	private static final int	DB_VER			= 1;

	/**
	 * Shared by the adapter and the download task through GetInstance; only the Context from the
	 * first call is used.
	 */
	private static DBManager m_Instance = null;
	/**
	 * Replaced by a new list on every GetMovieList call, so earlier returned lists are not
	 * refilled.
	 */
	private ArrayList<stMovieData>	m_stMovieList = null;
	
	private SQLiteDatabase	m_DB = null;
	
	private DBManager(Context _Context)
	{
		//継承元クラスのコンストラクタ呼び出し
		super( _Context, DB_NAME, null, DB_VER );
		
		if( null == m_DB )
		{
			// Opening here rather than lazily makes onCreate run inside this constructor when the
			// file does not exist yet.
			m_DB = this.getWritableDatabase();
		}
		
	}
	
	public static DBManager GetInstance(Context _Context)
	{
		if( null == m_Instance )
		{
			m_Instance = new DBManager( _Context );
		}
		return m_Instance;
	}
	
	/**
	 * Closes the connection held by the static instance and clears it, so a later GetInstance
	 * builds a new helper and reopens the file.
	 */
	public void Release()
	{
		if( null != m_Instance )
		{
			if( null != m_Instance.m_DB )
			{
				m_Instance.m_DB.close();
				m_Instance.m_DB = null;
			}
			m_Instance = null;
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//DB作成
		try
		{
			//DB作成, トランザクション開始
			db.beginTransaction();
			
    		String sql = GetCreateMovieTableSql();
    		//テーブル作成実行
    		db.execSQL(sql);

			//トランザクションコミット
			db.setTransactionSuccessful();
		}
		finally
		{
			// Ending without setTransactionSuccessful, when execSQL throws, rolls the table
			// creation back.
			db.endTransaction();
		}
	}

	/**
	 * Reached only when DB_VER is raised above the stored version; the body leaves the existing
	 * table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
	
	private String GetCreateMovieTableSql()
	{
		StringBuffer	sql = new StringBuffer();
		sql.append( "create table " );
		sql.append( TABLE_MOVIE );
		sql.append("(");
		// GetMovieList reads columns by position, so adding, removing or reordering columns here
		// changes every index it uses.
		sql.append( "_id integer primary key autoincrement" );
		sql.append( ", idoga_id integer " );
		sql.append( ", display text " );
		sql.append( ", category text " );
		sql.append( ", sequence integer " );
		sql.append( ", title text " );
		sql.append( ", url text " );
		sql.append( ", playtime text " );
		sql.append( ", descliption text " );
		sql.append( ", thumbnail text " );
		sql.append( ", movietype text " );
		sql.append( ", utime text " );
		sql.append( ", thumbnail_image bitmap " );
		sql.append( ", isfavorite integer " );
		sql.append(")" );
		
		return sql.toString();
	}
	
	/**
	 * 動画リストの挿入・更新
	 * @param _stData
	 * @return
	 */
	public boolean InsertMovieList( stMovieData _stData )
	{
		boolean bIsResult = false;
		
		if( (null == m_DB) || (null == _stData) )
		{
			return bIsResult;
		}
		
		ContentValues values = new ContentValues();
		values.put( "idoga_id", _stData.idoga_id );
		values.put( "display", _stData.display );
		values.put( "category", _stData.category );
		values.put( "sequence", _stData.sequence );
		values.put( "title", _stData.title );
		values.put( "url", _stData.url);
		values.put( "playtime", _stData.playtime );
		values.put( "descliption", _stData.descliption );
		values.put( "thumbnail", _stData.thumbnail );
		values.put( "movietype", _stData.movietype );
		values.put( "utime", _stData.utime );
		values.put( "thumbnail_image", _stData.thumbnail_image );
		
		// 既存データがあればお気に入り状態を引き継いで更新する
		boolean bIsUpdate	= false;
		// Reloads the whole table on each call to find an existing row; for example, a stored row
		// with idoga_id "42" and favorite set makes new data for "42" keep favorite and take the
		// update path.
		ArrayList<stMovieData> stMovieList = GetMovieList();
		for( stMovieData tmp : stMovieList )
		{
			if( 0 == tmp.idoga_id.compareTo(_stData.idoga_id) )
			{
				_stData.isfavorite = tmp.isfavorite;
				bIsUpdate = true;
				break;
			}
		}
		// Added after the lookup so the flag written is the one carried over from an existing row,
		// or the caller's value for a new one.
		values.put( "isfavorite", _stData.isfavorite ? 1 : 0 );

		long insert_id = 0;
		if( true == bIsUpdate )
		{
			StringBuffer	whereBuff = new StringBuffer();
			whereBuff.append( "idoga_id = ?" );
			insert_id = m_DB.update( TABLE_MOVIE, values, whereBuff.toString(), new String[]{ String.valueOf( _stData.idoga_id ) } );
		}
		else
		{
			// DBインサート
			insert_id = m_DB.insert( TABLE_MOVIE, null, values );
		}

		// insert reports failure as -1; update returns a row count, so here it counts as success
		// even when no row matched.
		if( -1 == insert_id )
		{
			bIsResult = false;
		}
		else
		{
			bIsResult = true;
		}

		return bIsResult;
	}
	
	public void UpdateFavorite( stMovieData _stData )
	{
		if( (null == m_DB) || (null == _stData) )
		{
			return;
		}
		
		ContentValues values = new ContentValues();
		values.put( "idoga_id", _stData.idoga_id );
		values.put( "display", _stData.display );
		values.put( "category", _stData.category );
		values.put( "sequence", _stData.sequence );
		values.put( "title", _stData.title );
		values.put( "url", _stData.url);
		values.put( "playtime", _stData.playtime );
		values.put( "descliption", _stData.descliption );
		values.put( "thumbnail", _stData.thumbnail );
		values.put( "movietype", _stData.movietype );
		values.put( "utime", _stData.utime );
		values.put( "thumbnail_image", _stData.thumbnail_image );
		values.put( "isfavorite", _stData.isfavorite ? 1 : 0 );

		StringBuffer	whereBuff = new StringBuffer();
		whereBuff.append( "idoga_id = ?" );
		m_DB.update( TABLE_MOVIE, values, whereBuff.toString(), new String[]{ String.valueOf( _stData.idoga_id ) } );
		
	}

	/**
	 * 動画リスト取得
	 * @return
	 */
	public ArrayList<stMovieData> GetMovieList()
	{
		Cursor c = null;
		m_stMovieList	= new ArrayList<stMovieData>();
		try
		{
			StringBuffer	sqlBuff = new StringBuffer();
			// utime is a text column, so the descending order is by string comparison.
			sqlBuff.append( "SELECT * FROM " + TABLE_MOVIE );
			sqlBuff.append( " ORDER BY utime DESC" );
			
			c = m_DB.rawQuery( sqlBuff.toString(),	null );
			
			if( 0 < c.getCount() )
			{
				c.moveToFirst();
				// The loop runs getCount times and advances the cursor once per row after filling
				// each stData.
				for( int i = 0; i < c.getCount(); ++i )
				{
					stMovieData stData = new stMovieData();

					// 列0は_idのため列1から読み込む
					int sColumn = 1;
					stData.idoga_id 		= c.getString( sColumn++ );
					stData.display 			= c.getString( sColumn++ );
					stData.category 		= c.getString( sColumn++ );
					stData.sequence 		= c.getInt( sColumn++ );
					stData.title 			= c.getString( sColumn++ );
					stData.url 				= c.getString( sColumn++ );
					stData.playtime 		= c.getString( sColumn++ );
					stData.descliption 		= c.getString( sColumn++ );
					stData.thumbnail 		= c.getString( sColumn++ );
					stData.movietype 		= c.getString( sColumn++ );
					stData.utime 			= c.getString( sColumn++ );
					stData.thumbnail_image	= c.getBlob(sColumn++);
					// Stored as 1 or 0 by the write methods, so any other stored value reads as
					// not favorite.
					stData.isfavorite		= (1 == c.getInt(sColumn++));
					
					m_stMovieList.add(stData);
					c.moveToNext();
				}
			}
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}
		finally
		{
			// Closed in finally so the cursor is released even when the query throws.
			if( null != c )
			{
				if( !c.isClosed() )
				{
					c.close();
				}
			}
		}
		return m_stMovieList;
	}
	
	public boolean DeleteMovieList( stMovieData _stData )
	{
		boolean bIsResult = false;
		if( ( null == m_DB ) || ( null == _stData ) )
		{
			return bIsResult;
		}
		
		// Deletes every row with the same idoga_id; delete returns the number of rows removed.
		int sResult = m_DB.delete( TABLE_MOVIE , "idoga_id=?" , new String[]{ String.valueOf( _stData.idoga_id ) } );
		
		if( -1 == sResult )
		{
			bIsResult = false;
		}
		else
		{
			bIsResult = true;
		}
		
		return bIsResult;
	}
	
	
}
