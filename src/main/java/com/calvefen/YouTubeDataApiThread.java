/*
 * Runs a YouTube Data API video search for a fixed query on its own thread and hands the results
 * to the list fragment of the tab chosen in CustomTabListFragActivity. run builds the client,
 * taking its root URL from a classpath properties file when one is present, orders the search by
 * the current tab number and fetches up to 13 results. prettyPrint then turns each video into a
 * map of id, title and thumbnail URL and calls that tab's ProcessListData. The request and the
 * last response stay in search and searchResponse, so AddListNextData, which fetches the next page
 * on a new thread and delivers it through ProcessListData02, depends on a search that run has
 * finished. Errors are logged, not rethrown.
 */
package com.calvefen;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

class YouTubeDataApiThread extends Thread {

	/**
	 * Rebuilt on every run; being static, it is shared by all instances.
	 */
	private static YouTube youtube;
	/**
	 * Looked up at the root of the classpath by ReadRootUrl.
	 */
	private static String PROPERTIES_FILENAME = "youtube.properties";
	/**
	 * Page size of each request, also printed in the log header.
	 */
	private static final long NUMBER_OF_VIDEOS_RETURNED = 13;
	private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	private static final JsonFactory JSON_FACTORY = new JacksonFactory();
	public static final String API_KEY = "YOUR_API_KEY";  

	/**
	 * Kept after run so that AddListNextData can reissue the same request with a page token.
	 */
	YouTube.Search.List search;
	/**
	 * Last response received; its nextPageToken decides whether another page exists.
	 */
	SearchListResponse searchResponse; 
	String queryTerm ="한류";
	
    /**
     * Keys of each result map handed to the fragments.
     */
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_IMAGE_URL = "image_url";

    @Override
    public void run() {


    	try {

    		Log.d( "testYoutube" , "tes0111" );
    		
    		// The request initializer leaves requests unchanged; the key is attached to the search
    		// with setKey below.
    		youtube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
    			@Override
    			public void initialize(HttpRequest request) throws IOException {

    			}
    		}).setApplicationName("youtube-cmdline-search-sample").setRootUrl(ReadRootUrl()).build();

    		Log.d( "testYoutube" , "tes0122" );
    		
    		// Asks for the id and snippet parts; setFields trims the response further.
    		search = youtube.search().list("id,snippet");
    		
    		// Set your developer key for non-authenticated requests.
    		search.setKey(API_KEY);
    		search.setQ(queryTerm);
    		
    		Log.d( "testYoutube" , "tes0133" );
    		
    		// Restrict the search results to only include videos.
    		search.setType("video");
    		
    		// sort order depends on the current tab
			if (CustomTabListFragActivity.m_nCurrentTabNo == 1) {
				// 최신순
	    		search.setOrder("date");

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 2) {
				// 평점순
	    		search.setOrder("rating");

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 3) {
				// 조회순
	    		search.setOrder("viewCount");

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 4) {
				// 연관동영상
	    		search.setOrder("relevance");

    		}  			

    		// If m_nCurrentTabNo is outside 1 to 4, none of the branches above runs and no order
    		// is set. Each page holds at most 13 results.
    		search.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);
    		
    		// To increase efficiency, only retrieve the fields that the
    		// application uses.
    		search.setFields("items(kind,id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url),nextPageToken,pageInfo,prevPageToken");
    		// The fields filter keeps nextPageToken, which AddListNextData needs for paging.
    		Log.d( "testYoutube" , "tes01" );
    		
    		// Call the API and print results.
    		searchResponse = search.execute();
    		
    		Log.d( "testYoutube" , "tes02" );
    		
    		// getItems can be null, so it is checked before iterating.
    		List<SearchResult> searchResultList = searchResponse.getItems();
    		Log.d( "testYoutube" , "tes03" );
    		if (searchResultList != null) {
    			// prettyPrint runs on this worker thread, and so does the fragment call it makes.
    			prettyPrint(searchResultList.iterator(), queryTerm);
    		}

    		Log.d( "testYoutube" , "tes04" );
    	} catch (GoogleJsonResponseException e) {
    		// getDetails is null when the error body is not a JSON error.
    		Log.d( "YouTuebDataAPITest" , "There was a service error: "
    				+ e.getStatusCode() + " : "
    				+ e.getMessage() );
    	} catch (IOException e) {
    		// Covers network failures and a failed properties load in ReadRootUrl.
    		Log.d( "YouTuebDataAPITest" , "There was an IO error: "
    				+ e.getCause() + " : " + e.getMessage() );
    	} catch (Throwable t) {
    		// Catching Throwable stops any other failure, including one raised inside the fragment
    		// call, from escaping the thread.
    		t.printStackTrace();
    	}    	    	
    	
    }

	/**
	 * The search service's root URL, youtube.rootUrl of PROPERTIES_FILENAME, or the client's
	 * default when the file does not name one.
	 */
	private static String ReadRootUrl() throws IOException {
		Properties properties = new Properties();
		// A missing resource gives a null stream and leaves the properties empty.
		// try-with-resources closes the stream even when load fails, and that IOException reaches
		// run's catch.
		try (InputStream in = YouTubeDataApiThread.class.getResourceAsStream("/" + PROPERTIES_FILENAME)) {
			if (in != null) {
				properties.load(in);
			}
		}
		// Falls back to the client library's default root when the key is absent.
		return properties.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL);
	}

	void AddListNextData() {
		// Each call starts its own thread and returns at once.
		Thread nThread = new Thread(new Runnable() {
			@Override
			public void run() {
		    	try {
		    		// After the last page there is no token, and nothing more to fetch.
		    		if (searchResponse.getNextPageToken() == null) {
		    			return;
		    		}
		    		// Reuses the stored request with only the token changed, so the query, order
		    		// and fields stay as run set them.
		    		search.setPageToken(searchResponse.getNextPageToken());
		    		
		    		// Call the API and print results.
		    		searchResponse = search.execute();
		    		
		    		// Replaces searchResponse, so the next call continues from this page.
		    		List<SearchResult> searchResultList = searchResponse.getItems();
		    		if (searchResultList != null) {
		    			// Same conversion as for the first page, but delivered through
		    			// ProcessListData02.
		    			prettyPrint02(searchResultList.iterator(), queryTerm);
		    		}

		    	} catch (GoogleJsonResponseException e) {
		    		Log.d( "YouTuebDataAPITest" , "There was a service error: "
							+ e.getStatusCode() + " : "
							+ e.getMessage() );
		    	} catch (IOException e) {
		    		Log.d( "YouTuebDataAPITest" , "There was an IO error: "
							+ e.getCause() + " : " + e.getMessage() );
					} catch (Throwable t) {
		    		t.printStackTrace();
		    	}    	    	

			}
		});

		nThread.start();
		
	}
    
    	
    	/**
    	 * Logs each result and collects the videos as maps for the current tab; only run calls it.
    	 */
    	private static void prettyPrint(Iterator<SearchResult> iteratorSearchResults,
    			String query) {

    		Log.d("YouTuebDataAPITest", "\n=============================================================");
    		Log.d("YouTuebDataAPITest", "   First " + NUMBER_OF_VIDEOS_RETURNED
    				+ " videos for search on \"" + query + "\".");
    		Log.d("YouTuebDataAPITest", "=============================================================\n");

    		// An empty result still reaches the fragment below, as an empty list.
    		if (!iteratorSearchResults.hasNext()) {
    			Log.d("YouTuebDataAPITest", " There aren't any results for your query.");
    		}

    		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    		while (iteratorSearchResults.hasNext()) {
    			SearchResult singleVideo = iteratorSearchResults.next();
    			
    			ResourceId rId = singleVideo.getId();
    			
    			// Only results whose kind is youtube#video become rows; others are skipped.
    			if (rId.getKind().equals("youtube#video")) {
    				// Uses the URL of the default-size thumbnail.
    				Thumbnail thumbnail = (Thumbnail) singleVideo
    						.getSnippet().getThumbnails().get("default");
    				Log.d("YouTuebDataAPITest", " Video Id" + rId.getVideoId());
    				Log.d("YouTuebDataAPITest", " Title: "
    						+ singleVideo.getSnippet().getTitle());
    				Log.d("YouTuebDataAPITest", " Thumbnail: " + thumbnail.getUrl());
    				Log.d("YouTuebDataAPITest",
    						"\n-------------------------------------------------------------\n");
    				HashMap<String, String> map = new HashMap<String, String>();
    				map.put(KEY_ID, rId.getVideoId());
    				map.put(KEY_TITLE, singleVideo.getSnippet().getTitle());
    				map.put(KEY_IMAGE_URL, thumbnail.getUrl());
    				songsList.add(map);
    			}
    		}

   			// The tab number is read again here, after the request has returned; a number outside
   			// 1 to 4 drops the results.
   			if (CustomTabListFragActivity.m_nCurrentTabNo == 1) {
				// 최신순

    			((CustomTabListFragActivity) (CustomTabListFragActivity.mContext) ).mfragment1.ProcessListData(songsList);

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 2) {
				// 평점순

    			((CustomTabListFragActivity) (CustomTabListFragActivity.mContext)).mfragment2.ProcessListData(songsList);

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 3) {
				// 조회순

    			((CustomTabListFragActivity) (CustomTabListFragActivity.mContext)).mfragment3.ProcessListData(songsList);

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 4) {
				// 연관동영상

    			((CustomTabListFragActivity) (CustomTabListFragActivity.mContext)).mfragment4.ProcessListData(songsList);

    		}
    	}

    	/**
    	 * Same as prettyPrint, except that the current tab's ProcessListData02 receives the list.
    	 */
    	private static void prettyPrint02(Iterator<SearchResult> iteratorSearchResults,
    			String query) {

    		Log.d("YouTuebDataAPITest", "\n=============================================================");
    		Log.d("YouTuebDataAPITest", "   First " + NUMBER_OF_VIDEOS_RETURNED
    				+ " videos for search on \"" + query + "\".");
    		Log.d("YouTuebDataAPITest", "=============================================================\n");

    		if (!iteratorSearchResults.hasNext()) {
    			Log.d("YouTuebDataAPITest", " There aren't any results for your query.");
    		}

    		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    		while (iteratorSearchResults.hasNext()) {
    			SearchResult singleVideo = iteratorSearchResults.next();
    			
    			ResourceId rId = singleVideo.getId();
    			
    			if (rId.getKind().equals("youtube#video")) {
    				Thumbnail thumbnail = (Thumbnail) singleVideo
    						.getSnippet().getThumbnails().get("default");
    				Log.d("YouTuebDataAPITest", " Video Id" + rId.getVideoId());
    				Log.d("YouTuebDataAPITest", " Title: "
    						+ singleVideo.getSnippet().getTitle());
    				Log.d("YouTuebDataAPITest", " Thumbnail: " + thumbnail.getUrl());
    				Log.d("YouTuebDataAPITest",
    						"\n-------------------------------------------------------------\n");
    				HashMap<String, String> map = new HashMap<String, String>();
    				map.put(KEY_ID, rId.getVideoId());
    				map.put(KEY_TITLE, singleVideo.getSnippet().getTitle());
    				map.put(KEY_IMAGE_URL, thumbnail.getUrl());
    				songsList.add(map);
    			}
    		}

   			// The tab is read at delivery time, as in prettyPrint.
   			if (CustomTabListFragActivity.m_nCurrentTabNo == 1) {
				// 최신순

    			((CustomTabListFragActivity) (CustomTabListFragActivity.mContext)).mfragment1.ProcessListData02(songsList);

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 2) {
				// 평점순

    			((CustomTabListFragActivity) (CustomTabListFragActivity.mContext)).mfragment2.ProcessListData02(songsList);

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 3) {
				// 조회순

    			((CustomTabListFragActivity) (CustomTabListFragActivity.mContext)).mfragment3.ProcessListData02(songsList);

    		} else if (CustomTabListFragActivity.m_nCurrentTabNo == 4) {
				// 연관동영상

    			((CustomTabListFragActivity) (CustomTabListFragActivity.mContext)).mfragment4.ProcessListData02(songsList);

    		}
    	}

    
}
