/*
 * Carries one movie in public fields with no logic, so unset fields stay null, 0 or false.
 * thumbnail_image holds the thumbnail file's bytes.
 */
package jp.caltevio;

/**
 *	@file	stMovieData.java
 *	@brief	動画データ構造体（APIのJSON・DBの1行分）
 */
public class stMovieData
{
	public String	idoga_id;
	public String	display;
	public String	category;
	public int		sequence;
	public String	title;
	public String	url;
	public String	playtime;
	public String	descliption;
	public String	thumbnail;
	public String	movietype;
	public String	utime;
	public byte[]	thumbnail_image;
	public boolean	isfavorite;
}
