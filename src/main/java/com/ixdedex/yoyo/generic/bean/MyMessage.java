/*
 * Groups a system message and a user message. Each is a Message with an id, title, content, skip
 * URL and id, and an add time.
 */
package com.ixdedex.yoyo.generic.bean;

public class MyMessage {
	
	Message system;
	Message user;
	
	
	public Message getSystem() {
		return system;
	}
	public void setSystem(Message system) {
		this.system = system;
	}
	public Message getUser() {
		return user;
	}
	public void setUser(Message user) {
		this.user = user;
	}




	/**
	 * Message is an inner, non-static class, so each instance needs an enclosing MyMessage.
	 * add_time is a Long and stays null when unset.
	 */
	class Message {
		String mess_id;
		String title;
		String content;
		String skip_url;
		String skip_id;
		Long add_time;
		public String getMess_id() {
			return mess_id;
		}
		public void setMess_id(String mess_id) {
			this.mess_id = mess_id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getSkip_url() {
			return skip_url;
		}
		public void setSkip_url(String skip_url) {
			this.skip_url = skip_url;
		}
		public String getSkip_id() {
			return skip_id;
		}
		public void setSkip_id(String skip_id) {
			this.skip_id = skip_id;
		}
		public Long getAdd_time() {
			return add_time;
		}
		public void setAdd_time(Long add_time) {
			this.add_time = add_time;
		}

	}
}
