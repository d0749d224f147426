/*
 * Defines the operations a data provider implements for registry requests: deleting, finding,
 * fetching and saving bindings, businesses, services and tModels, plus getting and discarding auth
 * tokens, registered-info lookup and categorization validation. Every method takes a typed request
 * together with a response object of a matching type, supplied by the caller, returns void and may
 * throw UDDIException. The interface holds no state and states no required order of calls.
 */
package com.hp.uddi.dpi;

import com.hp.uddi.api.AuthTokenResponse;
import com.hp.uddi.api.BindingDetailResponse;
import com.hp.uddi.api.BusinessDetailExtResponse;
import com.hp.uddi.api.BusinessDetailResponse;
import com.hp.uddi.api.BusinessListResponse;
import com.hp.uddi.api.DeleteBindingRequest;
import com.hp.uddi.api.DeleteBusinessRequest;
import com.hp.uddi.api.DeleteServiceRequest;
import com.hp.uddi.api.DeleteTModelRequest;
import com.hp.uddi.api.DiscardAuthTokenRequest;
import com.hp.uddi.api.DispositionReportResponse;
import com.hp.uddi.api.FindBindingRequest;
import com.hp.uddi.api.FindBusinessRequest;
import com.hp.uddi.api.FindServiceRequest;
import com.hp.uddi.api.FindTModelRequest;
import com.hp.uddi.api.GetAuthTokenRequest;
import com.hp.uddi.api.GetBindingDetailRequest;
import com.hp.uddi.api.GetBusinessDetailExtRequest;
import com.hp.uddi.api.GetBusinessDetailRequest;
import com.hp.uddi.api.GetRegisteredInfoRequest;
import com.hp.uddi.api.GetServiceDetailRequest;
import com.hp.uddi.api.GetTModelDetailRequest;
import com.hp.uddi.api.RegisteredInfoResponse;
import com.hp.uddi.api.SaveBindingRequest;
import com.hp.uddi.api.SaveBusinessRequest;
import com.hp.uddi.api.SaveServiceRequest;
import com.hp.uddi.api.SaveTModelRequest;
import com.hp.uddi.api.ServiceDetailResponse;
import com.hp.uddi.api.ServiceListResponse;
import com.hp.uddi.api.TModelDetailResponse;
import com.hp.uddi.api.TModelListResponse;
import com.hp.uddi.api.UDDIException;
import com.hp.uddi.api.ValidateCategorizationRequest;

/**
 * The DataProvider interface represents operations provided by data provider implementations.
 */
public interface DataProvider
{
    /**
     * The four delete methods, discardAuthToken and validateCategorization all use
     * DispositionReportResponse as their response type, so those six operations report through one
     * response class.
     */
    public void deleteBinding(DeleteBindingRequest r, DispositionReportResponse resp) throws UDDIException;
    public void deleteBusiness(DeleteBusinessRequest r, DispositionReportResponse resp) throws UDDIException;
    public void deleteService(DeleteServiceRequest r, DispositionReportResponse resp) throws UDDIException;
    public void deleteTModel(DeleteTModelRequest r, DispositionReportResponse resp) throws UDDIException;
    /**
     * findBinding uses BindingDetailResponse, the same response type as getBindingDetail and
     * saveBinding, whereas the other three find methods each take their own list response type.
     */
    public void findBinding(FindBindingRequest r, BindingDetailResponse resp) throws UDDIException;
    public void findBusiness(FindBusinessRequest r, BusinessListResponse resp) throws UDDIException;
    public void findService(FindServiceRequest r, ServiceListResponse resp) throws UDDIException;
    public void findTModel(FindTModelRequest r, TModelListResponse resp) throws UDDIException;
    public void discardAuthToken(DiscardAuthTokenRequest r, DispositionReportResponse resp) throws UDDIException;
    /**
     * getAuthToken is the only method whose response type is AuthTokenResponse.
     */
    public void getAuthToken(GetAuthTokenRequest r, AuthTokenResponse resp) throws UDDIException;
    public void getBindingDetail(GetBindingDetailRequest r, BindingDetailResponse resp) throws UDDIException;
    /**
     * getBusinessDetail and saveBusiness share BusinessDetailResponse, while getBusinessDetailExt
     * uses the separate BusinessDetailExtResponse.
     */
    public void getBusinessDetail(GetBusinessDetailRequest r, BusinessDetailResponse resp) throws UDDIException;
    public void getBusinessDetailExt(GetBusinessDetailExtRequest r, BusinessDetailExtResponse resp) throws UDDIException;
    /**
     * getRegisteredInfo is the only method using RegisteredInfoResponse.
     */
    public void getRegisteredInfo(GetRegisteredInfoRequest r, RegisteredInfoResponse resp) throws UDDIException;
    public void getServiceDetail(GetServiceDetailRequest r, ServiceDetailResponse resp) throws UDDIException;
    public void getTModelDetail(GetTModelDetailRequest r, TModelDetailResponse resp) throws UDDIException;
    /**
     * Each save method reuses the detail response type of the matching get method for bindings,
     * businesses, services and tModels.
     */
    public void saveBinding(SaveBindingRequest r, BindingDetailResponse resp) throws UDDIException;
    public void saveBusiness(SaveBusinessRequest r, BusinessDetailResponse resp) throws UDDIException;
    public void saveService(SaveServiceRequest r, ServiceDetailResponse resp) throws UDDIException;
    public void saveTModel(SaveTModelRequest r, TModelDetailResponse resp) throws UDDIException;
    public void validateCategorization(ValidateCategorizationRequest r, DispositionReportResponse resp) throws UDDIException;
}
