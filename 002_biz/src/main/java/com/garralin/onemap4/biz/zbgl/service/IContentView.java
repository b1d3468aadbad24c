/*
 * Empty common supertype of IContentViewXM; declares no methods.
 */
package com.garralin.onemap4.biz.zbgl.service;

public interface IContentView {

}
