/*
 * Sends form-encoded POST requests through one shared async HTTP client and turns each reply into
 * result objects. Every outcome becomes a success or failure object, whether it is no network, a
 * transport failure, or a JSON body whose statusCode is or is not the success code. Each such
 * object is both posted on the default EventBus and passed to the head of a chain of response
 * handlers, and a completion object is then posted after it. The requester is a lazily created
 * singleton. The activity it uses for connectivity checks, resource strings and the helper copied
 * into results is a static field, replaced on each getInstance(BaseActivity) call, so that
 * overload must have run before any request is sent. File downloads go through the same client but
 * skip the events and handlers.
 */
package com.seldevo.lizhi.http.request;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.RequestParameter;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseResult;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.http.request.interfaces.IRequester;
import com.seldevo.lizhi.http.response.AbstractResponseHandler;
import com.seldevo.lizhi.http.response.NetworkErrorResponseHandler;
import com.seldevo.lizhi.http.response.NotMoreDataResponseHandler;
import com.seldevo.lizhi.http.response.OtherErrorResponseHandler;
import com.seldevo.lizhi.http.response.ServerErrorResponseHandler;
import com.seldevo.lizhi.http.response.SuccessResponseHandler;
import com.seldevo.lizhi.utils.LogUtils;
import com.seldevo.lizhi.utils.NetWorkConnectionUtil;
import com.seldevo.lizhi.utils.SignUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requester implements IRequester {

    /**
     * One client serves every request, so the timeout and cancelAllRequests below affect all
     * callers at once.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    private EventBus eventBus;

    /**
     * Static and overwritten by each getInstance(BaseActivity) call, so every later request and
     * callback reads whichever activity was set last.
     */
    private static BaseActivity mContext;

    /**
     * Volatile so the double-checked locking below never lets another thread see a reference to a
     * Requester whose constructor has not finished.
     */
    private static volatile IRequester requester = null;

    private Gson gson;

    private Requester() {
        // Starts from the default timeout constant; setTimeOut can later replace it for all
        // requests.
        httpClient.setTimeout(VALUE_DEFAULT_TIME_OUT);//设置超时时间
        //设置事件订阅者
        eventBus = EventBus.getDefault();
        gson = new Gson();//GSON解析

        //设置部分状态码对应的处理事件
        successResponseHandler = new SuccessResponseHandler();
        AbstractResponseHandler notMoreDataResponseHandler = new NotMoreDataResponseHandler();
        AbstractResponseHandler serverErrorResponseHandler = new ServerErrorResponseHandler();
        AbstractResponseHandler networkErrorResponseHandler = new NetworkErrorResponseHandler();
        AbstractResponseHandler otherErrorResponseHandler = new OtherErrorResponseHandler();
        // Each setHandler links the next handler, so a result started at the head goes success,
        // not-more-data, server error, network error, then other error.
        successResponseHandler.setHandler(notMoreDataResponseHandler);
        notMoreDataResponseHandler.setHandler(serverErrorResponseHandler);
        serverErrorResponseHandler.setHandler(networkErrorResponseHandler);
        networkErrorResponseHandler.setHandler(otherErrorResponseHandler);
    }

    public static IRequester getInstance(BaseActivity context) {
        // Assigned on every call, even when the instance already exists, so this call is how a new
        // screen becomes the context for requests.
        mContext = context;
        if (requester == null) {
            synchronized (Requester.class) {
                if (requester == null) {
                    requester = new Requester();
                }
            }
        }
        return requester;
    }

    //设置成功响应内容
    private AbstractResponseHandler successResponseHandler;

    /**
     * Leaves mContext untouched; requests still depend on a context set earlier through the other
     * overload, because every request path reads it.
     */
    public static IRequester getInstance() {
        if (requester == null) {
            synchronized (Requester.class) {
                if (requester == null) {
                    requester = new Requester();
                }
            }
        }
        return requester;
    }

    /**
     * 创建成功响应对象
     *
     * @param response      响应数据内容
     * @param clazz         Bean 类字节码类型   Class<T> clazz
     * @param headers       头部信息
     * @param requestAction 请求内容对象
     * @return 响应结果对象
     */
    private ResponseResult createResponseSuccess(JSONObject response, Class<?> clazz, Header[] headers, RequestAction requestAction) {
        // Declared outside the try so that, on a JSONException, the method returns the object as
        // filled so far instead of losing it.
        ResponseSuccess responseSuccess = null;
        try {
            responseSuccess = new ResponseSuccess();
            responseSuccess.setStatusCode(response.getInt("statusCode"));
            responseSuccess.setMessage(response.getString("message"));
            responseSuccess.setHeaders(headers);
            responseSuccess.setRequestAction(requestAction);
            responseSuccess.setHelper(mContext.helper);
            // With no target class the result keeps status, message, headers and helper but no
            // content.
            if (clazz == null)
                return responseSuccess;//如果没有指定结果类型，则直接返回空内容

            //判断数据内容
            if (response.has("object")) {//返回内容为 对象或空对象
                // For String the raw text of the field is kept without going through Gson; a
                // nested JSON object comes back as its JSON text.
                if (clazz == String.class) {
                    responseSuccess.setResultContent(response.getString("object"));
                } else {
                    responseSuccess.setResultContent(gson.fromJson(response.getString("object"), clazz));
                }
            } else if (response.has("objects")) {//返回内容为对象数组
                // Each array element is parsed on its own from its JSON text, giving a List whose
                // items are instances of clazz; an empty array gives an empty list.
                JSONArray objects = response.getJSONArray("objects");
                int count = objects.length();
                List<Object> arrObjects = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    arrObjects.add(gson.fromJson(objects.getString(i), clazz));
                }
                responseSuccess.setResultContent(arrObjects);
            } else {
                // When neither key is present the content is this fixed message string, not an
                // instance of clazz, so subscribers that cast the content must allow for it.
                responseSuccess.setResultContent("服务器未返回数据");
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions from Gson pass out of this
            // method.
            e.printStackTrace();
        }
        return responseSuccess;
    }

    /**
     * 创建错误响应对象
     *
     * @param statusCode      错误代码
     * @param headers         头部信息
     * @param responseString  响应数据内容
     * @param requestAction   请求内容对象
     * @return 响应结果对象
     */
    private ResponseResult createResponseFailure(int statusCode, Header[] headers, String responseString, RequestAction requestAction) {
        // Headers are null and the status is 0 on the offline path; otherwise they come from the
        // HTTP callback or the JSON body.
        ResponseFailure responseFailure = new ResponseFailure();
        responseFailure.setStatusCode(statusCode);
        responseFailure.setHeaders(headers);
        responseFailure.setMessage(responseString);
        responseFailure.setRequestAction(requestAction);
        responseFailure.setHelper(mContext.helper);
        return responseFailure;
    }

    /**
     * 创建请求完成对象
     * @param statusCode          错误代码
     * @param headers             头部信息
     * @param responseString      响应数据内容
     * @param requestAction       请求内容对象
     * @return 响应结果对象
     */
    private ResponseResult createResponseComplete(int statusCode, Header[] headers, String responseString, RequestAction requestAction) {
        // Carries the same status and message as the result posted just before it, so subscribers
        // can use it as the end-of-request signal.
        ResponseComplete responseComplete = new ResponseComplete();
        responseComplete.setStatusCode(statusCode);
        responseComplete.setHeaders(headers);
        responseComplete.setMessage(responseString);
        responseComplete.setRequestAction(requestAction);
        responseComplete.setHelper(mContext.helper);
        return responseComplete;
    }

    @Override
    public void sendPostRequest(RequestAction requestAction) {
        // The single-argument form always uses the signed key-value path.
        sendPostRequestByShoppingCard(requestAction);
    }

    /**
     * 发送 Post 请求
     * 以key-value键值对的形式发送
     * @param requestAction       POST 请求数据内容对象
     */
    @Override
    public void sendPostRequestByShoppingCard(final RequestAction requestAction) {
        // Offline: no HTTP call is made; a failure with status 0 runs through the handler chain,
        // is posted, and is followed by a completion with the same message.
        if (!NetWorkConnectionUtil.isNetworkConnected(mContext)){//没有网络，则直接返回
            ResponseResult resultFailure = createResponseFailure(0,null, mContext.getResourceString(R.string.lab_network_error),requestAction);
            successResponseHandler.startHandle(resultFailure);
            eventBus.post(resultFailure);//事件分发
            eventBus.post(createResponseComplete(0,null,mContext.getResourceString(R.string.lab_network_error),requestAction));
            return;
        }
        //添加参数
        Map<String,Object> parameters = requestAction.parameter.getParameters();
        // The timestamp is put before signing so it is part of the map handed to
        // SignUtils.getSign; "sign" is only added after the signature is computed.
        parameters.put("timestamp",System.currentTimeMillis());//时间戳参数
        String paramStr = SignUtils.getSign(parameters);//加密key值
        parameters.put("sign",paramStr);//添加加密key值参数

        //对数据key-value 一一添加至 RequestParams
        Collection<String> keySet= parameters.keySet();
        // The keys are copied to a list so the loop below can walk them by index.
        List<String> list=new ArrayList<>(keySet);

        LogUtils.i("提交的参数：--->");
        RequestParams requestParams = new RequestParams();//参数
        //循环添加key-value
        for (int i=0;i<list.size();i++){
            String key = list.get(i);
            // Every entry, including timestamp and sign, is sent as a form field in the request
            // body.
            requestParams.put(list.get(i),parameters.get(list.get(i)));//添加数据
            LogUtils.i(list.get(i)+" = "+parameters.get(list.get(i)));

            if (!"timestamp".equals(key)&&!"key".equals(key)){
                paramStr = paramStr.replace(parameters.get(key).toString(), URLEncoder.encode(parameters.get(key).toString()));
            }
        }
        LogUtils.d("请求路径--->"+requestAction.parameter.getRequestUrl()+"?"+requestParams);

        // The URL is used unchanged here; all parameters travel in the RequestParams.
        httpClient.post(mContext, requestAction.parameter.getRequestUrl(), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
                String message = "";
                // Status 0 means no HTTP response arrived, so connectivity is checked again to
                // pick a network message or a connect-failure message; any other status, such as
                // 500 or 404, gets the server-error message.
                if (statusCode == 0) {
                    if (!NetWorkConnectionUtil.isNetworkConnected(mContext)) {
                        message = "网络连接异常,请稍后再试";
                    } else {
                        message = "连接服务器失败,请稍后再试";
                    }
                } else {
                    message = "服务器异常,请稍后再试";
                }
                ResponseResult resultFailure = createResponseFailure(statusCode, headers, message,requestAction);
                // Here the failure is posted before the handler chain runs, the reverse of the
                // offline path.
                eventBus.post(resultFailure);//事件分发
                successResponseHandler.startHandle(resultFailure);

                //请求完成
                ResponseResult responseResult = createResponseComplete(statusCode, headers, message,requestAction);
                eventBus.post(responseResult);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    // The body must be UTF-8 JSON; a body that is not valid JSON, or has no
                    // statusCode, goes to the catch below.
                    String content = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(content);
                    LogUtils.d("服务器返回数据："+content);
                    // The HTTP status is replaced by the application code from the body, so an
                    // HTTP 200 whose statusCode differs from REQUEST_SUCCESS becomes a failure
                    // carrying that code.
                    statusCode = jsonObject.getInt("statusCode");//获取返回的错误代码
                    ResponseResult result = null;
                    if (statusCode == StatusCode.REQUEST_SUCCESS) {
                        //请求成功,则发布成功事件,别的模块如果想要拿到数据，则进行事件订阅
                        result = createResponseSuccess(jsonObject, requestAction.parameter.getCls(), headers,requestAction);
                        eventBus.post(result);
                    } else {
                        //请求成功,但返回错误，则发布错误事件,别的模块如果想要拿到数据，则进行事件订阅
                        result = createResponseFailure(statusCode, headers, jsonObject.getString("message"),requestAction);
                        eventBus.post(result);
                    }
                    // The chain gets whichever result was built, success or failure.
                    successResponseHandler.startHandle(result);//分发事件,针对不同的返回值响应不同的处理

                    //请求完成
                    ResponseResult responseResult = createResponseComplete(statusCode, headers, jsonObject.getString("message"),requestAction);
                    eventBus.post(responseResult);

                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Unreadable replies are rerouted into onFailure, so subscribers receive the
                    // same failure and completion events as for a transport error.
                    onFailure(StatusCode.SERVER_ERROR, headers, responseBody, e);//返回内容无法解析，按服务器异常处理
                }
            }
        });

    }

    /**
     * 发送 Post 请求
     * @param requestParams       POST 请求数据内容对象
     * @param requestAction       POST 请求内容对象
     *
     */
    @Override
    public void sendPostRequest(RequestParams requestParams, final RequestAction requestAction) {
        // Same offline handling as the key-value path: handler chain, failure event, then
        // completion event, with no HTTP call.
        if (!NetWorkConnectionUtil.isNetworkConnected(mContext)){//没有网络，则直接返回
            ResponseResult resultFailure = createResponseFailure(0,null, mContext.getResourceString(R.string.lab_network_error),requestAction);
            successResponseHandler.startHandle(resultFailure);
            eventBus.post(resultFailure);//事件分发
            eventBus.post(createResponseComplete(0,null,mContext.getResourceString(R.string.lab_network_error),requestAction));
            return;
        }
        //添加参数
        Map<String,Object> parameters = requestAction.parameter.getParameters();
        // Only a timestamp is added here; no "sign" entry is put into the map on this path.
        parameters.put("timestamp",System.currentTimeMillis());
        Collection<String> keySet= parameters.keySet();
        List<String> list=new ArrayList<>(keySet);
        // This string, not the map, carries the parameters: it is appended to the request URL
        // below.
        String paramStr = SignUtils.createEncryptionParam(parameters);

        LogUtils.d("提交的参数：--->");
        for (int i=0;i<list.size();i++){
            String key = list.get(i);
            LogUtils.i(list.get(i)+" = "+parameters.get(list.get(i)));
            // Each value's text in the string is swapped for its URL-encoded form (for example "a
            // b" becomes "a+b"), skipping timestamp and "key"; String.replace changes every
            // occurrence of that text in the string.
            if (!"timestamp".equals(key)&&!"key".equals(key)){
                paramStr = paramStr.replace(parameters.get(key).toString(), URLEncoder.encode(parameters.get(key).toString()));
            }
        }
        // Joined by plain concatenation, so any separator between URL and parameters has to come
        // from createEncryptionParam.
        paramStr= requestAction.parameter.getRequestUrl() + paramStr;
        LogUtils.d("请求路径--->"+paramStr);
        // The caller's RequestParams form the body while the map's values ride in the URL.
        httpClient.post(mContext, paramStr, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
                String message = "";
                if (statusCode == 0) {
                    if (!NetWorkConnectionUtil.isNetworkConnected(mContext)) {
                        message = "网络连接异常,请稍后再试";
                    } else {
                        message = "连接服务器失败,请稍后再试";
                    }
                } else {
                    message = "服务器异常,请稍后再试";
                }
                ResponseResult resultFailure = createResponseFailure(statusCode, headers, message,requestAction);
                eventBus.post(resultFailure);//事件分发
                successResponseHandler.startHandle(resultFailure);

                //请求完成
                ResponseResult responseResult = createResponseComplete(statusCode, headers, message,requestAction);
                eventBus.post(responseResult);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String content = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(content);
                    LogUtils.d("服务器返回数据："+content);
                    // As in the key-value path, the JSON statusCode replaces the HTTP status for
                    // everything that follows.
                    statusCode = jsonObject.getInt("statusCode");
                    ResponseResult result;
                    if (statusCode == StatusCode.REQUEST_SUCCESS) {
                        //请求成功
                        result = createResponseSuccess(jsonObject, requestAction.parameter.getCls(), headers,requestAction);
                        eventBus.post(result);
                    } else {
                        result = createResponseFailure(statusCode, headers, jsonObject.getString("message"),requestAction);
                        eventBus.post(result);
                    }
                    successResponseHandler.startHandle(result);

                    //请求完成
                    ResponseResult responseResult = createResponseComplete(statusCode, headers, jsonObject.getString("message"),requestAction);
                    eventBus.post(responseResult);

                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Parse failures are handled like a transport error, giving failure and
                    // completion events.
                    onFailure(StatusCode.SERVER_ERROR, headers, responseBody, e);//返回内容无法解析，按服务器异常处理
                }
            }
        });
    }

    @Override
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        // Cancels every pending request on the shared client, including ones started by other
        // screens.
        if (httpClient != null)
            httpClient.cancelAllRequests(mayInterruptIfRunning);
    }

    @Override
    public void setTimeOut(int timeOut) {
        // Affects every request sent afterwards, since the client is shared.
        if (httpClient != null)
            httpClient.setTimeout(timeOut);
    }

    @Override
    public void downloadFile(String url, FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler) {
        // With the pool thread in use, the handler's callbacks run on the worker thread rather
        // than the main thread, so UI work inside them has to be moved back to the main thread.
        fileAsyncHttpResponseHandler.setUsePoolThread(true);
        // Downloads skip the connectivity check, the timestamp and signing, the EventBus and the
        // handler chain; results reach only the given handler.
        httpClient.post(RequestParameter.toServer(url), fileAsyncHttpResponseHandler);//固定主机换成设置的服务器
    }
}
