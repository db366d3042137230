/*
 * Holds EventBus payload classes. RequestManager posts LogoutEvent(true) whenever a response
 * carries code 308.
 */
package com.ixtanix.library.event;

public class BaseEvent {
    public static class  LogoutEvent{
        public boolean isReLogin;
        public LogoutEvent(boolean isReLogin) {
            this.isReLogin=isReLogin;
        }
	}
	public static class  RegisterEvent{
        public Object userInfo;
        public RegisterEvent(Object userInfo) {
            this.userInfo=userInfo;
        }

		public RegisterEvent() {
		}
	}
}
