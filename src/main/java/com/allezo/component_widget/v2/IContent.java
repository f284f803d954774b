package com.allezo.component_widget.v2;

import java.io.Serializable;

/**
 * 用于提供广告内容标识 <br/>
 */
public interface IContent extends Serializable {
}
