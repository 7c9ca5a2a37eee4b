/*
 * Models a page of activity comments. comments holds the items plus the total count and the user's
 * floor number as text, and each item carries the commenter's profile, nickname, time, floor, text
 * and image list. Each of the two outer levels has its own static propertys_check map keyed by one
 * field name. The layout matches ActivityCenterMyCommentBean, except that items here also carry
 * profile_url.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.HashMap;
import java.util.List;

public class ActivityCenterCommentsBean {
	/**
	 * Static, so this map is shared by all instances; its key names comments, the one field of the
	 * top level.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("comments", 5);
	}};

	private CommentsBean comments;

	public CommentsBean getComments() {
		return comments;
	}

	public void setComments(CommentsBean comments) {
		this.comments = comments;
	}

	public static class CommentsBean {
		public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
			put("items", 4);
		}};

		private List<ItemsBean> items;
		/**
		 * total_num and user_floor_num are strings, so parse them before arithmetic or comparison;
		 * as text, "12" sorts before "3".
		 */
		private String total_num;
		private String user_floor_num;

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		public String getTotal_num() {
			return total_num;
		}

		public void setTotal_num(String total_num) {
			this.total_num = total_num;
		}

		public String getUser_floor_num() {
			return user_floor_num;
		}

		public void setUser_floor_num(String user_floor_num) {
			this.user_floor_num = user_floor_num;
		}

		public static class ItemsBean {
			private String profile_url;
			private String nickname;
			private String comment_time;
			/**
			 * floor_num is text as well, so ordering items by floor needs parsing.
			 */
			private String floor_num;
			private String content;
			/**
			 * Each image has a full img address and a thumb; the list is null until set.
			 */
			private List<ImagesBean> images;

			public String getProfile_url() {
				return profile_url;
			}

			public void setProfile_url(String profile_url) {
				this.profile_url = profile_url;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getComment_time() {
				return comment_time;
			}

			public void setComment_time(String comment_time) {
				this.comment_time = comment_time;
			}

			public String getFloor_num() {
				return floor_num;
			}

			public void setFloor_num(String floor_num) {
				this.floor_num = floor_num;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public List<ImagesBean> getImages() {
				return images;
			}

			public void setImages(List<ImagesBean> images) {
				this.images = images;
			}

			/**
			 * Nested inside ItemsBean, so it is a separate type from ActivityCenterMyCommentBean's
			 * ImagesBean even though the two fields are the same.
			 */
			public static class ImagesBean {
				private String img;
				private String thumb;

				public String getImg() {
					return img;
				}

				public void setImg(String img) {
					this.img = img;
				}

				public String getThumb() {
					return thumb;
				}

				public void setThumb(String thumb) {
					this.thumb = thumb;
				}

			}
		}
	}
}
