/*
 * Lists the card operations behind CardController: two registration methods and two lookups, each
 * pair sharing request and reply types. Replies come wrapped in FrontResponse, whose success flag
 * separates success from failure.
 */
package com.tormeria.hisfront.service;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.card.QueryCardInfoReqVO;
import his.pojo.vo.card.QueryCardInfoResVO;
import his.pojo.vo.card.RegisteredCardReqVO;
import his.pojo.vo.card.RegisteredCardResVO;

public interface ICardService {
    FrontResponse<RegisteredCardResVO> registerCard(FrontRequest<RegisteredCardReqVO> param);

    FrontResponse<RegisteredCardResVO> zlRegisterCard(FrontRequest<RegisteredCardReqVO> param);

    FrontResponse<QueryCardInfoResVO> queryCardInfo(FrontRequest<QueryCardInfoReqVO> param);

    FrontResponse<QueryCardInfoResVO> queryCardInfoNew(FrontRequest<QueryCardInfoReqVO> param);
}
