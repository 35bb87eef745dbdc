package com.drateno.sdk.adapter.callback;

/**
 * 渠道实名认证回调
 */
public interface ChannelSDKIndentifyUserCallback {
    /**
     * @param resultCode 1 成功, 0 失败
     * @param code       渠道附加码
     * @param info       认证得到的用户信息
     */
    void onResult(int resultCode, int code, IndentifyUserInfo info);

    class IndentifyUserInfo {
        private int age;

        public IndentifyUserInfo() {
        }

        public IndentifyUserInfo(int age) {
            this.age = age;
        }

        public int getAge() {
            return age;
        }
    }
}
