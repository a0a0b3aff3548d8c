/*
 * Exposes four POST endpoints under /card. Each reads a JSON FrontRequest envelope, hands it
 * unchanged to ICardService and returns that service's FrontResponse as the reply. No checks,
 * mapping or error handling happen here, so validation and failure replies are decided behind the
 * interface.
 */
package com.tormeria.hisfront.controller;

import com.tormeria.hisfront.service.ICardService;

import his.pojo.vo.base.FrontRequest;
import his.pojo.vo.base.FrontResponse;
import his.pojo.vo.card.QueryCardInfoReqVO;
import his.pojo.vo.card.QueryCardInfoResVO;
import his.pojo.vo.card.RegisteredCardReqVO;
import his.pojo.vo.card.RegisteredCardResVO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/card")
public class CardController {

    /**
     * The one collaborator, set once through the constructor and shared by every request.
     */
    private final ICardService cardService;

    public CardController(ICardService cardService) {
        this.cardService = cardService;
    }

    @PostMapping("/registerCard")
    public FrontResponse<RegisteredCardResVO> registerCard(@RequestBody FrontRequest<RegisteredCardReqVO> param) {
        return cardService.registerCard(param);
    }

    /**
     * POST /card/zlRegisterCard takes the same request and reply types as registerCard but calls a
     * separate service method.
     */
    @PostMapping("/zlRegisterCard")
    public FrontResponse<RegisteredCardResVO> zlRegisterCard(@RequestBody FrontRequest<RegisteredCardReqVO> param) {
        return cardService.zlRegisterCard(param);
    }

    @PostMapping("/queryCardInfo")
    public FrontResponse<QueryCardInfoResVO> queryCardInfo(@RequestBody FrontRequest<QueryCardInfoReqVO> param) {
        return cardService.queryCardInfo(param);
    }

    /**
     * Shares types with queryCardInfo and differs only in routing to queryCardInfoNew.
     */
    @PostMapping("/queryCardInfoNew")
    public FrontResponse<QueryCardInfoResVO> queryCardInfoNew(@RequestBody FrontRequest<QueryCardInfoReqVO> param) {
        return cardService.queryCardInfoNew(param);
    }
}
