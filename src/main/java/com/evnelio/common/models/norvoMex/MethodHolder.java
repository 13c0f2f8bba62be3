/*
 * Pairs a reflected method with the Retrofit HTTP annotation class it carries (GET, POST, PUT or
 * DELETE), an environment name and an ordered map of named JSON objects. The two string helpers
 * branch on that annotation class to give the verb name and the path stored in the annotation.
 */
package com.evnelio.common.models.norvoMex;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public class MethodHolder {
    private Class type;
    private Method method;
    /**
     * LinkedHashMap keeps keys in insertion order; the three-argument constructor starts it empty.
     */
    private LinkedHashMap<String, JsonObject> firebaseJsonObjects;
    private String environmentName;

    public MethodHolder(Class type, Method method, String environmentName) {
        this(type, method, environmentName, new LinkedHashMap<>());
    }

    public MethodHolder(Class type, Method method, String environmentName, LinkedHashMap<String, JsonObject> firebaseJsonObjects) {
        this.type = type;
        this.method = method;
        this.environmentName = environmentName;
        this.firebaseJsonObjects = firebaseJsonObjects;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public LinkedHashMap<String, JsonObject> getFirebaseJsonObjects() {
        return firebaseJsonObjects;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Example: type POST.class on a method annotated POST with value "users/login" returns
     * "users/login". The method must carry the annotation that matches type, because getAnnotation
     * returns null otherwise. Any other type returns an empty string.
     */
    public String getMethodString(){
        if (getType().equals(GET.class)){
            return getMethod().getAnnotation(GET.class).value();
        }else if (getType().equals(POST.class)){
            return getMethod().getAnnotation(POST.class).value();
        }else if (getType().equals(PUT.class)) {
            return getMethod().getAnnotation(PUT.class).value();
        }else if (getType().equals(DELETE.class)) {
            return getMethod().getAnnotation(DELETE.class).value();
        }
        return "";
    }

    public Class getType() {
        return type;
    }

    /**
     * Returns the verb that the matching Retrofit annotation names, or an empty string for any
     * other type.
     */
    public String getTypeAsString(){
        if (getType().equals(GET.class)){
            return "GET";
        }else if (getType().equals(POST.class)){
            return "POST";
        }else if (getType().equals(PUT.class)) {
            return "PUT";
        }else if (getType().equals(DELETE.class)) {
            return "DELETE";
        }
        return "";
    }
}
