/*
 * Wraps a result code and message around a TokenInfo holding one token string; TokenInfo is a
 * non-static inner class, so it can only be created through a MusicToken instance.
 */
package com.evnovik.opera.bean;

public class MusicToken {
    private int rescode;
    private String resmes;
    private TokenInfo data;
    
    public int getRescode() {
		return rescode;
	}

	public void setRescode(int rescode) {
		this.rescode = rescode;
	}

	public String getResmes() {
		return resmes;
	}

	public void setResmes(String resmes) {
		this.resmes = resmes;
	}

	public TokenInfo getData() {
		return data;
	}

	public void setData(TokenInfo data) {
		this.data = data;
	}

	public class TokenInfo
	{
		String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
		
		
	}
}
