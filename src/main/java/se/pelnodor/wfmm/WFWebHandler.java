/*
 * Talks to a JSON-over-HTTPS game server API. The public methods build request bodies from game
 * objects, postJSON serialises and logs them, and executePost sends them through one shared
 * DefaultHttpClient. That client owns the cookie store, so a session cookie set by the login
 * response, or restored with setWFCookie, goes out with every later request. On failure, the
 * server list is walked in order, and the index of the last server tried is kept between calls.
 * Every response is parsed as a JSON object, with the request added under the key "sent".
 */
package se.pelnodor.wfmm;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class WFWebHandler {
	/**
	 * Each id is formatted into URL_ROOT; the empty last entry yields the host name with no number
	 * after "game".
	 */
	private static final String[] SERVER_IDS = {"01","02","03","04","05","06","07","00",""}; 
	private static final String USER_AGENT = "WebFeudClient/2.1.1 (Android 2.2)";
	private static final String URL_HOST = ".wordfeud.com";
	/**
	 * %s takes a server id; each URL_ path is appended after it, with %d replaced by a game or
	 * board id.
	 */
	private static final String URL_ROOT = "https://game%s" + URL_HOST + "/wf";
	private static final String URL_MULT = "/board/%d/";
	private static final String URL_GAME = "/game/%d/";
	private static final String URL_LOGIN_EMAIL = "/user/login/email/";
	private static final String URL_LIST = "/user/games/";
	private static final String URL_CHAT = "/game/%d/chat/";
	
	private static final String URL_PASS = "/game/%d/pass/";
	private static final String URL_RESIGN = "/game/%d/resign/";
	private static final String URL_SWAP = "/game/%d/swap/";
	private static final String URL_MOVE = "/game/%d/move/";
	private static final String URL_SEND_CHAT = "/game/%d/chat/send/";
	
	private static final String PWD_SALT = "YOUR_PASSWORD_SALT";
	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds.
	 */
	private static final int TIMEOUT_MS = 16000;   
       
    private DefaultHttpClient mHttpClient;
    private int mActiveServerIndex;
    
    public WFWebHandler() {
        mActiveServerIndex = 0;
        mHttpClient = new DefaultHttpClient();
        mHttpClient.getParams().setParameter("http.useragent",USER_AGENT);
        // With expect-continue off, the body is sent at once instead of first waiting for a 100
        // Continue reply.
        mHttpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(),TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(mHttpClient.getParams(),TIMEOUT_MS);
    }    
    private JSONObject postJSON(String url, JSONObject json) throws Exception {
		StringEntity postData = null;
        
        // keep credentials out of the log
        Log.d("postJSON",json.has("password") ? url : json.toString());
        postData = new StringEntity(json.toString(),"UTF-8");

		// An empty object is sent as "[]" rather than "{}", so every request without parameters
		// (list, game, pass, resign and so on) posts an empty JSON array.
		if (json.length() == 0) {
			postData = new StringEntity("[]","UTF-8");
		}
        postData.setContentType("application/json");
        // Adding "sent" lets callers see which request produced this response.
        return new JSONObject(executePost(url,postData)).put("sent", json);
    }    
    // tries the servers in turn until one answers or all have failed
    private String executePost(String url, StringEntity data, int loopCounter) throws Exception {
		String ret = null;
		// loopCounter counts failed attempts; after SERVER_IDS.length (9) failures, every id has
		// been tried once and the call gives up.
		if (loopCounter == SERVER_IDS.length) {
  			Log.d("executePost",url);
  			Log.d("data",data.getContent().toString());
			throw (new Exception("Server unavailable"));
		}
        // mActiveServerIndex survives between calls, so a request starts at the server that last
        // answered or was last tried.
        String sid = SERVER_IDS[mActiveServerIndex];
    	ResponseHandler<String> respHandler = new BasicResponseHandler();

    	HttpPost httpPost = new HttpPost(String.format(URL_ROOT, sid) + url);

  		Log.d("url",httpPost.getURI().toString());
  		httpPost.setEntity(data);

    	try {
      		// BasicResponseHandler throws for status codes of 300 and above, so an error status
      		// moves to the next server just as a timeout does.
      		ret = mHttpClient.execute(httpPost,respHandler);
      	}
      	catch(Exception e) {
      		e.printStackTrace();
      		// Wraps after the last id, so a failure at index 8 moves to 0. The recursion resends
      		// the same StringEntity, which can be read again.
      		if (mActiveServerIndex == SERVER_IDS.length - 1) {
      			mActiveServerIndex = 0;
      		} else {  			
      			mActiveServerIndex++;
      		}
      		ret = executePost(url,data,loopCounter + 1);
      	}
		return(ret);
	}
	private String executePost(String url, StringEntity data) throws Exception {
		return executePost(url,data,0);
	}
	private JSONObject postJSON(String url) throws Exception {
		return postJSON(url, new JSONObject());		
	}	
    public JSONObject getList() throws Exception {
    	return postJSON(URL_LIST);
    }
    public JSONObject getGame(long id) throws Exception {
    	return postJSON(String.format(URL_GAME, id));
    }
    public JSONObject getMult(long id) throws Exception {
    	return postJSON(String.format(URL_MULT, id));
    }
    public JSONObject getChat(long id) throws Exception {
    	return postJSON(String.format(URL_CHAT, id));
    }
    public JSONObject pass(long id) throws Exception {
    	return postJSON(String.format(URL_PASS, id));
    }
    public JSONObject resign(long id) throws Exception {
    	return postJSON(String.format(URL_RESIGN, id));
    }
    /**
     * Sends only the letters placed from the rack, each as [column, row, letter, joker flag] with
     * zero-based coordinates converted from the round's one-based ones. Letters already on the
     * board are skipped but still advance cnt, and the whole word goes uppercased under "words".
     */
    public JSONObject moveWord(long id, Round r) throws Exception {
    	JSONObject json = new JSONObject();

    	Coord co = r.getCoord();
    	int i, j, cnt = 0;
    	JSONArray jarr = new JSONArray();
		if (co.getDir() == Coord.Direction.HORIZONTAL) {
			i = co.getRow() - 1;  
			for (j = co.getCol() - 1; j < co.getCol() - 1 + r.getWordLen(); j++) {
				if (r.isPlayedFromRack(cnt)) {
	    			jarr.put((new JSONArray()).put(j).put(i).put(String.valueOf(r.getTile(cnt).toChar())).put(r.isJoker(cnt)));
	    			
	    		}
				cnt++;
			}			
		} else {
			j = co.getCol() - 1;  
			for (i = co.getRow() - 1; i < co.getRow() - 1 + r.getWordLen(); i++) {
				if (r.isPlayedFromRack(cnt)) {
	    			jarr.put((new JSONArray()).put(j).put(i).put(String.valueOf(r.getTile(cnt).toChar())).put(r.isJoker(cnt)));  			
				}
				cnt++;
			}						
		}
    	json.put("words",(new JSONArray()).put(r.getWord().toUpperCase()));   		
    	json.put("move", jarr);

    	return postJSON(String.format(URL_MOVE, id),json);
    }   
    
    /**
     * Sends every rack tile as a one-character string, except that "?" is sent as an empty string.
     */
    public JSONObject swap(long id, Rack r) throws Exception {
    	JSONObject json = new JSONObject();
    	JSONArray jarr = new JSONArray();
    	
    	Vector<Tile> otiles = new Vector<Tile>();
    	String tile;
    	r.getTiles(otiles); 
    	for (int i = 0; i < otiles.size(); i++) {
	    	tile = String.valueOf(otiles.get(i).toChar());
	    	if (tile.equals("?")) {
	    		tile = "";
	    	}
	    	jarr.put(tile);
    	}
    	json.put("tiles",jarr);   		
    	return postJSON(String.format(URL_SWAP, id),json);
    }
    public JSONObject sendChat(long id, String msg) throws Exception {
    	return postJSON(String.format(URL_SEND_CHAT, id),new JSONObject().put("message", msg));    	
    }
    /**
     * The password is hashed before sending, and because this body has a "password" key, postJSON
     * logs only the URL.
     */
    public JSONObject loginEmail(String email, String pwd) throws Exception {
    	return postJSON(URL_LOGIN_EMAIL,new JSONObject().put("email", email).put("password", loginHash(pwd)));    	
    }
    /**
     * Hashes the UTF-8 bytes of the password followed by PWD_SALT with SHA-1, giving 40 lowercase
     * hex characters.
     */
    private static String loginHash(String pwd) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-1");		
		return getHex(md.digest((pwd + PWD_SALT).getBytes("UTF-8")));	
	}
	private static String getHex( byte [] raw ) {
		if ( raw == null ) {
			return null;
		}
		char hex_str[] = "0123456789abcdef".toCharArray();
		final int len = raw.length;
		final StringBuilder hex = new StringBuilder( 2 * len );
		for ( final byte b : raw ) {
			// Masking before the shift keeps a negative byte from sign-extending: byte 0xA5 (-91)
			// gives indexes 10 and 5, which produce "a5".
			hex.append(hex_str[(b & 0xF0) >> 4]).append(hex_str[b & 0x0F]);
		}
		return hex.toString();
	}
	/**
	 * Returns "" when no sessionid cookie is stored, for example before any login.
	 */
	public String getWFCookie() {
		String cname = "sessionid";
		String ret = "";
		
		if (mHttpClient.getCookieStore().getCookies().size() != 0) {
			List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				Cookie c = cookies.get(i);
				if (c.getName().equals(cname)) {
					 ret = c.getValue();
					 break;
				}			
			}
		}
		return ret;
	}
	public void setWFCookie(String cookie) {
		String cname = "sessionid";
		BasicClientCookie c = new BasicClientCookie(cname,cookie);
		// The leading dot of URL_HOST lets the cookie match every numbered server subdomain tried
		// by executePost.
		c.setDomain(URL_HOST);
		c.setPath("/");
		c.setSecure(false);
		c.setExpiryDate(new Date(new Date().getTime()+1471228928L));
		
		// Clearing first leaves at most this one cookie. An empty value leaves the store empty, so
		// later requests carry no session.
		mHttpClient.getCookieStore().clear();
		if (!cookie.equals("")) {
			mHttpClient.getCookieStore().addCookie(c);
		}
	}
}
